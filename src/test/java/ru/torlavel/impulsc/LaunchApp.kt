package ru.torlavel.impulsc

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, with Robolectric as the host: not matched by Surefire's default includes, so
 * plain `mvn test` skips it; `mvn -q test -Dtest=LaunchApp` launches MainActivity, prints the UI
 * tree of what the screen shows and writes target/app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun launch() {
        rule.waitForIdle()
        println(rule.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
        val image = rule.onRoot().captureToImage().asAndroidBitmap()
        val out = File("target/app.png")
        out.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("APP SCREENSHOT ${out.absolutePath} ${image.width}x${image.height}")
    }
}
