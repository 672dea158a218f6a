package ru.torlavel.impulsc.ui.utils

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.torlavel.impulsc.R

/**
 * Shows the error's message; onFail leaves the loading screen for the trial, onRetry lets the user
 * try again.
 */
@Composable
fun ErrorDialog(error: Int, onFail: () -> Unit, onRetry: () -> Unit) {
    AlertDialog(
        onDismissRequest = onRetry,
        title = { Text(text = stringResource(R.string.problem)) },
        text = { Text(text = stringResource(error) + "\n" + stringResource(R.string.error_message_help)) },
        confirmButton = { TextButton(onClick = onRetry) { Text(text = "Повторить") } },
        dismissButton = { TextButton(onClick = onFail) { Text(text = stringResource(R.string.try_title)) } },
    )
}
