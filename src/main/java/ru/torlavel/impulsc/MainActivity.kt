/*
 * Hosts a Compose navigation graph that moves between launcher, loading, device-test,
 * game-selection and game screens, passing a trial flag and a game name as path arguments. On each
 * composition of the content, it registers a permission launcher and a Bluetooth-enable activity
 * launcher. Their results feed back into the activity-scoped view model and its bluetoothFlow.
 * Every route change goes through safelyNavigate, which skips the call when the current route
 * string already equals the target.
 */
package ru.torlavel.impulsc

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import ru.torlavel.impulsc.bluetooth.BluetoothEnableProcess
import ru.torlavel.impulsc.bluetooth.flow.BluetoothFlow
import ru.torlavel.impulsc.bluetooth.flow.FlowResult
import ru.torlavel.impulsc.games.abstractgame.AbstractGameThreadFactory
import ru.torlavel.impulsc.ui.game.GameScreen
import ru.torlavel.impulsc.ui.game.Games
import ru.torlavel.impulsc.ui.game.SelectScreen
import ru.torlavel.impulsc.ui.launcher.LauncherScreen
import ru.torlavel.impulsc.ui.loading.LoadingScreen
import ru.torlavel.impulsc.ui.permissions.PermissionHandler
import ru.torlavel.impulsc.ui.permissions.registerMultiplePermissionResult
import ru.torlavel.impulsc.ui.test.DeviceTestScreen
import ru.torlavel.impulsc.ui.theme.ImpulsCTheme

class MainActivity : ComponentActivity() {

    @Composable
    fun RegisterBluetoothEnableActivity(bluetoothFlow: BluetoothFlow) {
        // The launcher is remembered across recompositions. RESULT_OK maps to SUCCESSFUL, and any
        // other result code, including a user cancel, maps to ERROR.
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                bluetoothFlow.onBluetoothEnableIntent(FlowResult.SUCCESSFUL)
            } else {
                bluetoothFlow.onBluetoothEnableIntent(FlowResult.ERROR)
            }
        }
        // Runs on every composition of this function, so initFirstFlowProcess gets a new
        // BluetoothEnableProcess each time, always wrapping the same remembered launcher.
        bluetoothFlow.initFirstFlowProcess(BluetoothEnableProcess(bluetoothFlow, launcher))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Scoped to the activity, so the same instance outlives configuration changes and is
        // shared by the loading screen and PermissionHandler.
        val viewModel: MainViewModel by viewModels()

        setContent {

            // Registered at the top of the content, outside NavHost, so it exists whatever the
            // current route is, and is handed to PermissionHandler later.
            val launcher = registerMultiplePermissionResult(viewModel)

            RegisterBluetoothEnableActivity(viewModel.bluetoothFlow)

            ImpulsCTheme {

                val navController = rememberNavController()

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    NavHost(navController = navController, startDestination = "launcher") {
                        composable("launcher") {
                            LauncherScreen(
                                navigateToTest = {
                                    navController.safelyNavigate("select-game/true") {
                                        // Without inclusive, popUpTo keeps launcher on the back
                                        // stack and drops everything above it, so back from
                                        // selection returns to launcher.
                                        popUpTo("launcher")
                                    }
                                },
                                navigateToStartDevice = {
                                    navController.safelyNavigate("loading") {}
                                },
                                onBackPress = {
                                    finishAndRemoveTask()
                                },
                            )
                        }

                        composable("device-test") {
                            DeviceTestScreen(
                                navigateToSelect = {
                                    navController.safelyNavigate("select-game/true") {
                                        popUpTo("launcher")
                                    }
                                },
                                navigateBack = {
                                    navController.safelyNavigate("launcher")
                                }
                            )
                        }

                        composable("loading") {

                            LoadingScreen(
                                loadBluetooth = viewModel,
                                navigateOnSuccess = {
                                    navController.safelyNavigate("select-game/false") {
                                        popUpTo("launcher")
                                    }
                                },
                                navigateOnFail = {
                                    navController.safelyNavigate("device-test")
                                },
                                navigateBack = {
                                    navController.safelyNavigate("launcher")
                                }
                            ) {
                                // The trailing content of LoadingScreen; whatever
                                // PermissionHandler passes to its callback goes straight to
                                // startLoading.
                                PermissionHandler(
                                    viewModel = viewModel,
                                    multiplePermissionResultLauncher = launcher,
                                ) {
                                    viewModel.startLoading(it)
                                }
                            }
                        }

                        composable(
                            "select-game/{isTrial}",
                            arguments = listOf(navArgument("isTrial") { type = NavType.BoolType })
                        ) { navBackStackEntry ->
                            val isTrial = navBackStackEntry.arguments?.getBoolean(
                                "isTrial"
                            ) ?: false

                            SelectScreen(
                                navigateBack = {
                                    navController.safelyNavigate("launcher")
                                },
                                navigateToGame = { game ->
                                    navController.safelyNavigate("game/" + game.name + "/" + isTrial) {}
                                }
                            )
                        }

                        composable(
                            "game/{game}/{isTrial}",
                            arguments = listOf(
                                navArgument("game") { type = NavType.StringType },
                                navArgument("isTrial") { type = NavType.BoolType }
                            )
                        ) { navBackStackEntry ->
                            val game = navBackStackEntry.arguments?.getString(
                                "game"
                            ) ?: "CATCH_COINS"

                            val isTrial = navBackStackEntry.arguments?.getBoolean(
                                "isTrial"
                            ) ?: false

                            // Enum valueOf throws IllegalArgumentException if the string matches
                            // no Games constant.
                            val gameProvider = Games.valueOf(game)

                            GameScreen(
                                gameThreadFactory = AbstractGameThreadFactory(gameProvider, isTrial),
                            ) {
                                // Leaving a game returns to selection with the same trial flag it
                                // was started with.
                                navController.safelyNavigate("select-game/$isTrial")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The default builder sets launchSingleTop; passing any builder replaces it entirely rather than
 * adding to it.
 */
fun NavController.safelyNavigate(destination: String, builder: NavOptionsBuilder.() -> Unit = { launchSingleTop = true }) {
    // currentDestination.route holds the declared pattern, e.g. select-game/{isTrial}, so this
    // check equals the target only for the argument-free routes launcher, loading and device-test.
    if (currentDestination?.route != destination) {
        navigate(destination) { builder() }
    }
}

/**
 * Renders LauncherScreen with its default parameters inside the app theme, for the IDE preview
 * only.
 */
@Preview
@Composable
fun DefaultPreview() {
    ImpulsCTheme {
        LauncherScreen()
    }
}
