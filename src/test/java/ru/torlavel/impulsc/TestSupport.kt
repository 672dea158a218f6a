/*
 * Test helpers that drive MainActivity under Robolectric through a Compose test rule. They look up
 * strings, wait for text while running the main looper, open the loading screen and press its
 * button, and tap the game's SurfaceView with a touch-down. They also build the STAND Bluetooth
 * device and socket, and read or write private fields by reflection.
 */
package ru.torlavel.impulsc

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

fun AppRule.text(id: Int): String = activity.getString(id)

/** Waits, running the main looper, until the text shows. */
fun AppRule.waitForText(text: String, millis: Long = 10_000) {
    waitUntil(millis) {
        // Runs the queued main-looper tasks on each poll, so text they post can appear before the
        // timeout.
        shadowOf(Looper.getMainLooper()).idle()
        onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
}

fun AppRule.openLoadingAndPressButton() {
    // Scrolls first so the title is brought into view before the click.
    onNodeWithText(text(R.string.play_title)).performScrollTo().performClick()
    onNodeWithText(text(R.string.loading_button_title)).performClick()
    waitForIdle()
}

/** The STAND device as Robolectric's Bluetooth shadows give it. */
fun stand(): BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName("STAND") }

/** Robolectric hands every RFCOMM connect the same socket. */
fun standSocket(): BluetoothSocket = stand().createRfcommSocketToServiceRecord(UUID.randomUUID())

/**
 * Depth-first search in child order that returns the first SurfaceView found, or null if the tree
 * has none.
 */
fun View.surfaceView(): SurfaceView? = this as? SurfaceView
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).surfaceView() } }

fun AppRule.tapGame(x: Float = 10f, y: Float = 10f) {
    runOnUiThread {
        val now = SystemClock.uptimeMillis()
        // Sends only ACTION_DOWN, at (10, 10) by default; throws if no SurfaceView is found.
        activity.window.decorView.surfaceView()!!.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    }
}

private fun Any.declared(name: String): java.lang.reflect.Field {
    // A Class receiver starts the search at that class, so static fields are found; otherwise it
    // starts at the runtime class and then walks up the superclasses.
    var type: Class<*>? = this as? Class<*> ?: javaClass
    while (type != null) {
        type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it }
        type = type.superclass
    }
    error("no field $name")
}

/** Reads a private field of the app's code (a static one when called on its class). */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = declared(name).get(this) as T

/**
 * Uses the same lookup as field; for a static field the receiver passed to set is ignored.
 */
fun Any.setField(name: String, value: Any?) = declared(name).set(this, value)
