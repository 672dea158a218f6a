/*
 * Embeds a SurfaceView in Compose with a back button drawn over it. The surface callback and the
 * touch listener share one nullable game reference. The callback fills it from the factory when
 * the surface appears and clears it when the surface goes. The listener forwards taps to whatever
 * game it holds. Readings reach a game only while it sits in BluetoothDialog's handler collection.
 */
package ru.torlavel.impulsc.ui.game

import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import ru.torlavel.impulsc.bluetooth.BluetoothDialog
import ru.torlavel.impulsc.games.abstractgame.AbstractGameThread
import ru.torlavel.impulsc.games.abstractgame.AbstractGameThreadFactory
import ru.torlavel.impulsc.games.catchcoins.utils.Position

/**
 * The game runs on its own thread while the surface exists: it is built and joined to the STAND's
 * readings when the surface is created, and leaves them when the surface is destroyed, after which
 * its loop ends on the missing canvas.
 */
@Composable
fun GameScreen(gameThreadFactory: AbstractGameThreadFactory, onBack: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize()) {
        AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
            SurfaceView(context).apply {
                // Belongs to this one SurfaceView, and is null before the first surface and after
                // each destroy, so taps in those windows are dropped.
                var game: AbstractGameThread? = null
                holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        game = gameThreadFactory.finalizeBuild(context, holder).also {
                            BluetoothDialog.bluetoothEntityHandler.add(it)
                            it.start()
                        }
                    }

                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        game?.let { BluetoothDialog.bluetoothEntityHandler.remove(it) }
                        game = null
                    }
                })
                // Only ACTION_DOWN reaches the game; returning true keeps the rest of each gesture
                // with this listener.
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) game?.onTouch(Position(event.x, event.y))
                    true
                }
            }
        })
        // Declared after the AndroidView so the Box draws it on top of the surface.
        IconButton(onClick = onBack, modifier = Modifier.padding(8.dp).size(48.dp), content = ComposableSingletonsGameScreenKt.backButtonContent)
    }
}
