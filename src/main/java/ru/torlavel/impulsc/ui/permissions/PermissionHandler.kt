/*
 * Checks which Bluetooth and location runtime permissions are still missing and runs the request
 * flow from Compose. When the handler enters composition, it either calls onSuccess at once or
 * launches the multiple-permission launcher. That launcher comes from
 * registerMultiplePermissionResult and sends its results to MainViewModel.onPermissionResult. The
 * view model's visiblePermissionDialogQueue is then shown as one PermissionDialog per queued
 * permission, and each dialog action hands the permission back through dismissDialog with the same
 * onSuccess.
 */
package ru.torlavel.impulsc.ui.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import ru.torlavel.impulsc.MainActivity
import ru.torlavel.impulsc.MainViewModel

// Returns the permissions that have not been granted yet.
fun getRequiredPermissions(context: Context): Array<String> {
    val permissionsToRequest = mutableListOf(
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    // BLUETOOTH_CONNECT, BLUETOOTH_SCAN and BLUETOOTH_ADVERTISE are added only on API 31 (S) and
    // above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        permissionsToRequest += Manifest.permission.BLUETOOTH_CONNECT
        permissionsToRequest += Manifest.permission.BLUETOOTH_SCAN
        permissionsToRequest += Manifest.permission.BLUETOOTH_ADVERTISE
    }

    // Pairs each permission with its check result, keeps those not equal to PERMISSION_GRANTED,
    // then drops the status; e.g. below S with only coarse location denied, the result is a
    // one-element array.
    return permissionsToRequest
        .map {
            Pair(
                it,
                ActivityCompat.checkSelfPermission(context, it)
            )
        }
        .filter {
            it.second != PackageManager.PERMISSION_GRANTED
        }
        .map { it.first }
        .toTypedArray()
}

@Composable
fun MainActivity.PermissionHandler(
    viewModel: MainViewModel,
    multiplePermissionResultLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onSuccess: (Context) -> Unit
) {
    val context = LocalContext.current
    // Keyed on Unit, so the check and launch run once when the handler enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        val requiredPermissions = getRequiredPermissions(context)
        if (requiredPermissions.isEmpty()) {
            onSuccess(context)
        } else {
            multiplePermissionResultLauncher.launch(requiredPermissions)
        }
    }

    // Walks the queue from its last entry to its first, composing one dialog per queued
    // permission.
    viewModel.visiblePermissionDialogQueue.reversed().forEach { permission ->
        val textToProvide = when (permission) {
            Manifest.permission.ACCESS_COARSE_LOCATION -> LocationPermissionTextProvider()
            Manifest.permission.ACCESS_FINE_LOCATION -> LocationPermissionTextProvider()

            Manifest.permission.BLUETOOTH_CONNECT -> BluetoothPermissionTextProvider()
            Manifest.permission.BLUETOOTH_SCAN -> BluetoothPermissionTextProvider()
            Manifest.permission.BLUETOOTH_ADVERTISE -> BluetoothPermissionTextProvider()
            Manifest.permission.BLUETOOTH_ADMIN -> BluetoothPermissionTextProvider()
            Manifest.permission.BLUETOOTH -> BluetoothPermissionTextProvider()

            else -> {
                // Unknown permission: drop it from the queue and stop rendering dialogs
                viewModel.dismissDialog(context, permission, onSuccess)
                return
            }
        }

        PermissionDialog(
            permissionTextProvider = textToProvide,
            isPermanentlyDeclined = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                permission
            ),
            onDismiss = {
                viewModel.dismissDialog(context, permission, onSuccess)
            },
            onOkClick = {
                viewModel.dismissDialog(context, permission, onSuccess)
                multiplePermissionResultLauncher.launch(arrayOf(permission))
            },
            onGoToAppSettingsClick = {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null),
                )
                context.startActivity(intent)
            }
        )
    }
}

fun isAllPermissionsGranted(context: Context): Boolean {
    // Uses the same list as the request flow, so true means every listed permission is granted.
    return getRequiredPermissions(context).isEmpty()
}

@Composable
fun Activity.registerMultiplePermissionResult(viewModel: MainViewModel): ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>> {
    // The launcher is remembered across recompositions; each result map of permission to granted
    // flag is passed to the view model.
    return rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { perms ->
            viewModel.onPermissionResult(perms)
        }
    )
}
