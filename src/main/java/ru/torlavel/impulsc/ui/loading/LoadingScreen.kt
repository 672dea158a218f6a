/*
 * Drives a Bluetooth loading screen by observing the error, loading state and permission flag
 * exposed by a LoadingInterface and reacting to each. Pressing the button sets processPermissions,
 * which shows the supplied permissionHandler until hasPermissions turns true and then launches
 * startLoading with the current context. The screen navigates on success, on failure from the
 * error dialog, or on back, and each of these paths calls stopLoading first except the early exit
 * when BluetoothDialog is already connected. TimerProgressIndicator fills a bar over the timeout
 * of the current Loading state.
 */
package ru.torlavel.impulsc.ui.loading

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.bluetooth.BluetoothDialog
import ru.torlavel.impulsc.ui.utils.ErrorDialog
import ru.torlavel.impulsc.ui.utils.LoadingInterface
import ru.torlavel.impulsc.ui.utils.TopImpulsBar

@Composable
fun LoadingScreen(
    loadBluetooth: LoadingInterface,
    navigateOnSuccess: () -> Unit = {},
    navigateOnFail: () -> Unit = {},
    navigateBack: () -> Unit = {},
    permissionHandler: @Composable () -> Unit = {}
) {
    val error by loadBluetooth.error.observeAsState()
    val loadingState by
    loadBluetooth.loadingState.observeAsState(Loading.NOT_STARTED)
    // This flag gates the permission and start branches below, and it is reset whenever an error
    // is shown, so a retry needs another button press.
    var processPermissions by remember { mutableStateOf(false) }
    val hasPermissions by loadBluetooth.hasPermissions.observeAsState(false)
    BackHandler {
        loadBluetooth.stopLoading()
        navigateBack()
    }
    // If a connection already exists, the screen composes nothing and navigates straight on,
    // because the return skips every branch and all the UI below.
    if (BluetoothDialog.isConnected) {
        LaunchedEffect(Unit) {
            navigateOnSuccess()
        }
        return
    }
    // LaunchedEffect(Unit) runs once per entry of this branch into composition, so recompositions
    // while SUCCESS persists do not navigate again.
    if (error == null && loadingState == Loading.SUCCESS) {
        LaunchedEffect(Unit) {
            loadBluetooth.stopLoading()
            navigateOnSuccess()
        }
    }
    // The button is disabled after a press so loading is not requested twice, and only the error
    // dialog's trailing callback enables it again.
    var enabled by remember { mutableStateOf(true) }
    if (error != null) {
        processPermissions = false
        // The first callback stops loading and leaves through navigateOnFail, while the trailing
        // callback stops loading and re-enables the button for a retry.
        ErrorDialog(error!!, {
            loadBluetooth.stopLoading()
            navigateOnFail()
        }) {
            loadBluetooth.stopLoading()
            enabled = true
        }
    }
    if (processPermissions && !hasPermissions) {
        permissionHandler()
    }
    // Loading starts once when both flags are true, and it starts again only if this branch leaves
    // composition and comes back.
    if (processPermissions && hasPermissions) {
        val context = LocalContext.current
        LaunchedEffect(Unit) {
            loadBluetooth.startLoading(context)
        }
    }
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopImpulsBar(
            navigateBack = {
                loadBluetooth.stopLoading()
                navigateBack()
            }
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.loading_help),
                style = MaterialTheme.typography.bodyLarge,
            )
            Button(onClick = {
                processPermissions = true
                enabled = false
            }, modifier=Modifier.padding(8.dp), enabled = enabled, content = ComposableSingletonsLoadingScreenKt.loadingButtonLabel)
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(loadingState.description),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
                // Before loading starts, the bar is drawn full, and states whose timeout is 0 show
                // no bar at all.
                if (loadingState == Loading.NOT_STARTED){
                    LinearProgressIndicator(
                        progress = 1f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp, vertical = 2.dp)
                    )
                } else if (loadingState.timeout != 0L)
                {
                    TimerProgressIndicator(
                        timeout = loadingState.timeout,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp, vertical = 2.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun TimerProgressIndicator(timeout: Long, modifier: Modifier = Modifier) {
    var progress by remember { mutableStateOf(0f) }

    // The effect is keyed on timeout, so a new state with a different timeout restarts the bar
    // from zero, while one with the same timeout keeps the running animation. For example, with a
    // timeout of 2000 and 500 ms elapsed, progress is 0.25. The loop ticks roughly every 16 ms and
    // ends pinned at 1f.
    LaunchedEffect(timeout) {
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() - start <= timeout) {
            val elapsed = System.currentTimeMillis() - start
            progress = (elapsed.toFloat() / timeout)
            delay(16)
        }
        progress = 1f
    }

    LinearProgressIndicator(
        progress = progress,
        modifier = modifier
    )
}
