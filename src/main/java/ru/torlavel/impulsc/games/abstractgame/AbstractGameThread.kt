/*
 * Runs a game's frame loop on its own thread. setup is called once. Each frame then locks the
 * surface canvas, clears it, passes it with the elapsed seconds to the subclass's updateGame,
 * posts it and calls updateEntityList. Touch and Bluetooth input land in the control map for the
 * next frame to read. In trial mode a touch counter shared by every instance drives toasts.
 */
package ru.torlavel.impulsc.games.abstractgame

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.view.SurfaceHolder
import android.widget.Toast

import java.util.Collections

import ru.torlavel.impulsc.bluetooth.BluetoothCallback
import ru.torlavel.impulsc.games.catchcoins.utils.Position

abstract class AbstractGameThread(
    protected val context: Context,
    private val surface: SurfaceHolder,
    private val isTrial: Boolean
) : Thread(), BluetoothCallback {
    companion object {
        /**
         * Held in the companion, so the count carries over between game instances in the same
         * process.
         */
        private var countIfTrial: Int = 0
    }

    @Volatile
    var state = GameState.RUNNING
    /**
     * Synchronized because onTouch and onRead can write it from other threads while the subclass
     * reads and clears it in updateGame.
     */
    protected val control = Collections.synchronizedMap(mutableMapOf<MessageKeys, Float>())
    protected val maxSize: Position

    init {
        val frame = surface.surfaceFrame
        maxSize = Position(frame.right.toFloat(), frame.bottom.toFloat())

        // A trial that was already started leaves only 3 touches
        if (isTrial && countIfTrial != 0) {
            countIfTrial = 7
            Toast.makeText(context, "Осталось ${10 - countIfTrial} нажатия!", Toast.LENGTH_SHORT)
                .show()
        }
    }

    abstract fun setup(entities: MutableList<GameEntity>)
    protected abstract fun updateEntityList(entities: MutableList<GameEntity>)
    protected abstract fun updateGame(secondsElapsed: Float, entities: List<GameEntity>, canvas: Canvas)

    override fun run() {
        var update = System.currentTimeMillis()
        val list: MutableList<GameEntity> = mutableListOf()
        setup(list)

        while (true) {
            // A paused loop skips drawing and polls state every 500 ms.
            if (state == GameState.PAUSE) {
                sleep(500)
                continue
            }
            try {
                var canvas = surface.lockCanvas(null)
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                update = update(update, list, canvas)
                surface.unlockCanvasAndPost(canvas)
                updateEntityList(list)
            } catch (e: Exception) {
                interrupt()
                break
            }
        }
    }


    private fun update(update: Long, list: List<GameEntity>, canvas: Canvas): Long {
        val newTimestamp = System.currentTimeMillis()
        // Milliseconds to seconds: a 16 ms gap gives 0.016.
        updateGame((newTimestamp - update).toFloat() / 1000, list, canvas)
        return newTimestamp
    }


    fun onTouch(position: Position) {
        if (isTrial) {
            countIfTrial++
            if (countIfTrial >= 10) {
                // From the tenth touch on, this toast shows and the return skips storing the
                // position.
                Toast.makeText(context, "Взаимодействие с игрой проверено!", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // Touches 3, 6 and 9 show how many remain: 7, 4 and 1.
            if (countIfTrial % 3 == 0) {
                Toast.makeText(
                    context,
                    "Осталось ${10 - countIfTrial} ${when (countIfTrial) { 3 -> "нажатий"; 6 -> "нажатия"; else -> "нажатие" }}!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        control[MessageKeys.MOTION_EVENT_POS_X] = position.x
        control[MessageKeys.MOTION_EVENT_POS_Y] = position.y
    }

    override fun onRead(input: Int) {
        control[MessageKeys.BLUETOOTH_UPDATE] = input.toFloat()
    }
}
