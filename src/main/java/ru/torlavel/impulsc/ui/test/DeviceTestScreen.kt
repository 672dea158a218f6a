package ru.torlavel.impulsc.ui.test

import androidx.compose.runtime.Composable

/**
 * Runs navigateToSelect during composition, so every recomposition calls it again.
 */
@Composable
fun DeviceTestScreen(
    navigateToSelect: () -> Unit,
    navigateBack: () -> Unit,
    permissionHandler: @Composable () -> Unit = {}
) {
    // The test screen has no content of its own and forwards straight to the select screen
    navigateToSelect()
}
