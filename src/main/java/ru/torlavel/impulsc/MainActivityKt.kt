package ru.torlavel.impulsc

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import ru.torlavel.impulsc.ui.launcher.LauncherScreen
import ru.torlavel.impulsc.ui.theme.ImpulsCTheme

/**
 * Skips navigation when already on that route, so repeated calls don't stack copies. A custom
 * builder replaces the default launchSingleTop.
 */
fun NavController.safelyNavigate(destination: String, builder: NavOptionsBuilder.() -> Unit = { launchSingleTop = true }) {
    if (currentDestination?.route != destination) {
        navigate(destination) { builder() }
    }
}

@Preview
@Composable
fun DefaultPreview() {
    ImpulsCTheme {
        LauncherScreen()
    }
}
