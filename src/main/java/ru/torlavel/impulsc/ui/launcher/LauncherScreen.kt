/*
 * Builds the app's launcher screen in Jetpack Compose: a scrolling column with a logo button in
 * the top bar and three tappable cards. Two cards hand control to navigation callbacks supplied by
 * the caller. The logo and the third card open web pages through ACTION_VIEW intents. LauncherCard
 * draws each card from string resource ids, so the screen passes only ids, a color and a click
 * handler. Back presses are intercepted so that leaving takes two presses.
 */
package ru.torlavel.impulsc.ui.launcher

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.ui.theme.ImpulsCTheme

@Composable
fun LauncherScreen(navigateToTest: () -> Unit = {}, navigateToStartDevice: () -> Unit = {}, onBackPress: () -> Unit = {}) {
    // Holds how many times the hint has shown. It is never reset, so once the hint has appeared,
    // every later back press goes straight to onBackPress. Plain remember does not keep the value
    // across activity recreation, so after that the hint shows again.
    var count by remember { mutableStateOf(0) }
    val context = LocalContext.current
    // The first back press only shows a hint, the next one leaves the screen
    BackHandler {
        if(count == 0) {
            count++
            Toast.makeText(context, context.getText(R.string.press_to_quit), Toast.LENGTH_SHORT).show()
        } else {
            onBackPress()
        }
    }
    // Both intents are built on every composition but fire only from click handlers, so building
    // them opens nothing. ACTION_VIEW with an https Uri lets the system choose an app to show the
    // page.
    val site = Intent(Intent.ACTION_VIEW, Uri.parse("https://clinic-info.example/"))
    val form = Intent(Intent.ACTION_VIEW, Uri.parse("https://clinic-info.example/zakaz/"))
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // The title slot is left empty, and the actions slot puts the logo button at the end of
        // the bar.
        CenterAlignedTopAppBar(
            title = {},
            actions = {
                IconButton(onClick = {
                    context.startActivity(site)
                }) {
                    Image(painterResource(R.drawable.logo_buton_1_150x150), contentDescription = "Сайт")
                }
            }
        )
        // The outer cards use secondaryContainer and the middle card uses primaryContainer, which
        // sets the middle card apart.
        LauncherCard(title = R.string.try_title, description = R.string.try_description, buttonText = R.string.try_button_text, buttonColor = MaterialTheme.colorScheme.secondaryContainer,onClick = navigateToTest)
        LauncherCard(title = R.string.play_title, description = R.string.play_description, buttonText = R.string.play_button_text, buttonColor = MaterialTheme.colorScheme.primaryContainer, onClick = navigateToStartDevice)
        LauncherCard(title = R.string.troubles_title, description = R.string.troubles_description, buttonText = R.string.troubles_button_text, buttonColor = MaterialTheme.colorScheme.secondaryContainer,onClick = {
            context.startActivity(form)
        })
    }
}

/**
 * Title, description and buttonText must be string resource ids, because each is passed to
 * stringResource. The whole Card takes the click, and the bottom strip only looks like a button.
 * The caller's modifier goes on the padded outer Column, not on the Card.
 */
@Composable
fun LauncherCard(
    modifier: Modifier = Modifier,
    title: Int,
    description: Int,
    buttonText: Int,
    buttonColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    Column(modifier = modifier.padding(15.dp)) {
        Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Column {
                Text(text = stringResource(title), modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
                Text(text = stringResource(description), modifier = Modifier.padding(horizontal = 5.dp, vertical = 3.dp), style = MaterialTheme.typography.bodyMedium)
                // The small shape is copied with zero top corners, so the strip meets the text
                // above with a square edge and keeps rounded corners at the bottom.
                Surface(modifier = Modifier.clip(MaterialTheme.shapes.small.copy(topStart = CornerSize(0), topEnd = CornerSize(0))), color = buttonColor) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)
                        .padding(vertical = 3.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = stringResource(buttonText), modifier = Modifier.align(Alignment.CenterVertically), style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                        Icon(Icons.Filled.ArrowForward, contentDescription = null, modifier = Modifier.align(Alignment.CenterVertically))
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LauncherPreview() {
    // The preview uses the default no-op callbacks, so the cards do not navigate here.
    ImpulsCTheme {
        LauncherScreen()
    }
}
