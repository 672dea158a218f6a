package ru.torlavel.impulsc.ui.permissions

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Explains a denied permission: OK asks again, or, once it is permanently declined, the button
 * opens the app's settings.
 */
@Composable
fun PermissionDialog(
    permissionTextProvider: PermissionTextProvider,
    isPermanentlyDeclined: Boolean,
    onDismiss: () -> Unit,
    onOkClick: () -> Unit,
    onGoToAppSettingsClick: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsPermissionDialogKt.title,
        text = { Text(text = permissionTextProvider.getDescription(isPermanentlyDeclined)) },
        confirmButton = {
            TextButton(onClick = if (isPermanentlyDeclined) onGoToAppSettingsClick else onOkClick) {
                Text(text = if (isPermanentlyDeclined) "Открыть настройки" else "OK")
            }
        },
    )
}
