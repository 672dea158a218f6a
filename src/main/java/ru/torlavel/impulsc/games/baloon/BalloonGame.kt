/*
 * Balloon game frame logic. Each frame fills the screen with a gradient and feeds the latest
 * Bluetooth value and touch position to the balloon. When the balloon reports a point, it picks a
 * new gradient, adds to the score and holds the thread for one second. Input in control is used
 * once and then cleared.
 */
package ru.torlavel.impulsc.games.baloon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.SurfaceHolder

import ru.torlavel.impulsc.games.abstractgame.AbstractGameThread
import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.abstractgame.MessageKeys
import ru.torlavel.impulsc.games.baloon.entities.Balloon
import ru.torlavel.impulsc.games.baloon.entities.Score
import ru.torlavel.impulsc.games.catchcoins.utils.Position

class BalloonGame(context: Context, surface: SurfaceHolder, isTrial: Boolean) :
    AbstractGameThread(context, surface, isTrial) {

    private val balloon = Balloon(context, maxSize.clone())
    private var score = Score(maxSize.clone())
    private val paint = Paint()

    init {
        applyRandomGradient()
    }

    // Gradient from a random point in the top-left third to the bottom-right corner, random colors
    private fun applyRandomGradient() {
        // Color.BLACK is the negative Int 0xFF000000, so each color value spans about -16777215 to
        // 1; a random 0.5 gives -8388607, which is 0xFF800001, an opaque color.
        val shader = LinearGradient(
            (Math.random() * maxSize.x / 3).toFloat(),
            (Math.random() * maxSize.y / 3).toFloat(),
            maxSize.x,
            maxSize.y,
            (Math.random() * Color.BLACK + 1).toInt(),
            (Math.random() * Color.BLACK + 1).toInt(),
            Shader.TileMode.CLAMP
        )
        paint.shader = shader
    }

    override fun updateGame(secondsElapsed: Float, entities: List<GameEntity>, canvas: Canvas) {
        // Drawn first so it replaces the cleared frame as the background.
        canvas.drawRect(
            RectF(
                0F, 0F, maxSize.x, maxSize.y
            ), paint
        )

        if (control.containsKey(MessageKeys.BLUETOOTH_UPDATE)) {
            balloon.updateOnBluetooth(control[MessageKeys.BLUETOOTH_UPDATE]!!.toInt())
        }
        if (control.containsKey(MessageKeys.MOTION_EVENT_POS_X) && control.containsKey(
                MessageKeys.MOTION_EVENT_POS_Y
            )
        ) {
            balloon.updateOnClick(
                Position(
                    control[MessageKeys.MOTION_EVENT_POS_X]!!,
                    control[MessageKeys.MOTION_EVENT_POS_Y]!!
                )
            )
        }
        if (balloon.needToAddScore()) {
            applyRandomGradient()
            score.addScore()
            // The canvas is still locked, so the frame is posted only after this second passes.
            Thread.sleep(1000)
        }

        balloon.update(secondsElapsed)
        // Each touch or Bluetooth value is acted on in one frame only.
        control.clear()

        balloon.draw(canvas)
        score.draw(canvas)
    }

    /**
     * The balloon and score are fields drawn in updateGame, so the entity list stays empty.
     */
    override fun updateEntityList(entities: MutableList<GameEntity>) {
    }

    override fun setup(entities: MutableList<GameEntity>) {
    }

}
