/*
 * Shows the game picker: a top bar, three buttons that each hand a Games value to navigateToGame,
 * and a sensitivity slider. Sensitivity lives in remembered state and starts at -1; while it is
 * not positive, a LaunchedEffect reads the stored value, and after that the slider is shown and
 * each move writes the new value back. Navigation itself is left to the caller's lambdas.
 */
package ru.torlavel.impulsc.ui.game

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.ui.utils.TopImpulsBar
import ru.torlavel.impulsc.ui.utils.loadSensitivityValue
import ru.torlavel.impulsc.ui.utils.saveSensitivityValue

@Composable
fun SelectScreen(
    navigateBack: () -> Unit = {},
    navigateToGame: (game: Games) -> Unit = {},
) {
    // With enabled = false this handler never runs, so system back goes to whatever handles it
    // next rather than to navigateBack.
    BackHandler(enabled = false) {
        navigateBack.invoke()
    }
    // Captured once here because the load and save helpers need a Context, and LocalContext can
    // only be read during composition, not inside the effect or the slider callback.
    val context = LocalContext.current
    // -1 means the stored value has not been loaded yet
    var sensitivity by remember { mutableStateOf(-1) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopImpulsBar(navigateBack = navigateBack)

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

        Text(
            text = stringResource(R.string.select_game),
            style = MaterialTheme.typography.headlineMedium
        )

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(
                    onClick = {
                        navigateToGame(Games.BALLOON)
                    }
                ) { Text(text = stringResource(R.string.balloon_game)) }
                TextButton(
                    onClick = {
                        navigateToGame(Games.CATCH_COINS)
                    }
                ) { Text(text = stringResource(R.string.catch_coins)) }
            }

            TextButton(
                onClick = {
                    navigateToGame(Games.BUTTERFLY)
                }
            ) { Text(text = stringResource(R.string.butterfly)) }
        }

        // A loaded value of 0 or below keeps the else branch composed; since its effect is keyed
        // on Unit it does not restart, so the slider stays hidden.
        if (sensitivity > 0) {

            Text(text = "Чувствительность: $sensitivity", modifier = Modifier.padding(top = 16.dp))
            Text(
                text = "Cтандартное значение - 7\nЧем меньше - тем чувствительнее",
                modifier = Modifier.padding(horizontal = 6.dp).align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
            // The slider value is an Int shown as a Float; onValueChange rounds it, so 6.97
            // becomes 7, and saves on every change during a drag.
            Slider(
                value = sensitivity.toFloat(),
                onValueChange = {
                    sensitivity = it.roundToInt()
                    saveSensitivityValue(sensitivity, context)
                },
                valueRange = 2f..32f,
                steps = 29,
            )

        } else {
            // Once the loaded value is set, recomposition takes the if branch and this effect
            // leaves composition.
            LaunchedEffect(Unit) {
                sensitivity = loadSensitivityValue(context)
            }
        }
        }
    }
}

@Composable
@Preview
fun SelectScreenPreview() {
    // Uses the default no-op lambdas, so the buttons do nothing in the preview.
    SelectScreen()
}
