/*
 * Runs the butterfly game on the abstract game thread, holding its butterfly, flower and score as
 * fields instead of in the shared entity list. Each frame it clears the surface to dark green. It
 * then hands any pending Bluetooth reading and tap coordinates from control to the butterfly and
 * checks the butterfly's score flag. Finally it advances the butterfly, empties control and draws
 * the flower, butterfly and score, in that order, so later ones paint over earlier ones.
 */
package ru.torlavel.impulsc.games.butterfly

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.SurfaceHolder

import ru.torlavel.impulsc.games.abstractgame.AbstractGameThread
import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.abstractgame.MessageKeys
import ru.torlavel.impulsc.games.butterfly.entities.Butterfly
import ru.torlavel.impulsc.games.butterfly.entities.Flower
import ru.torlavel.impulsc.games.butterfly.entities.Score
import ru.torlavel.impulsc.games.catchcoins.utils.Position

class ButterflyGame(context: Context, surface: SurfaceHolder, isTrial: Boolean) : AbstractGameThread(context, surface, isTrial) {

    private val butterfly = Butterfly(context, maxSize.clone())

    private val flower = Flower(context, maxSize.clone())

    private var score = Score(maxSize.clone())

    private val paint: Paint = Paint()

    init {
        applyRandomGradient()
    }

    private fun applyRandomGradient() {
        // The gradient runs from a random point in the top-left third of the surface to its
        // bottom-right corner, between two random colours, and is clamped beyond those ends.
        val gradient = LinearGradient(
            (Math.random() * maxSize.x / 3.0).toFloat(),
            (Math.random() * maxSize.y / 3.0).toFloat(),
            maxSize.x,
            maxSize.y,
            (Math.random() * Color.BLACK + 1).toInt(),
            (Math.random() * Color.BLACK + 1).toInt(),
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient
    }

    /**
     * Nothing goes into the shared lists, because updateGame drives all three entities directly.
     */
    override fun setup(entities: MutableList<GameEntity>) {
    }

    override fun updateEntityList(entities: MutableList<GameEntity>) {
    }

    override fun updateGame(secondsElapsed: Float, entities: List<GameEntity>, canvas: Canvas) {

        // An opaque fill erases the previous frame before anything else is drawn.
        canvas.drawColor(Color.argb(255, 37, 84, 39))

        if (control.containsKey(MessageKeys.BLUETOOTH_UPDATE)) {
            butterfly.updateOnBluetooth(control[MessageKeys.BLUETOOTH_UPDATE]!!.toInt())
        }

        // A tap counts only when both coordinates arrived; either key alone is ignored and then
        // cleared.
        if (control.containsKey(MessageKeys.MOTION_EVENT_POS_X) && control.containsKey(MessageKeys.MOTION_EVENT_POS_Y)) {
            butterfly.updateOnClick(Position(control[MessageKeys.MOTION_EVENT_POS_X]!!, control[MessageKeys.MOTION_EVENT_POS_Y]!!))
        }

        // The flag was raised by butterfly.update in the previous frame, so the butterfly has
        // already been drawn back at the bottom. This frame then blocks the game thread for one
        // second before the new score is drawn.
        if (butterfly.needToAddScore()) {
            applyRandomGradient()
            score.addScore()
            Thread.sleep(1000)
        }

        butterfly.update(secondsElapsed)
        // Clearing after the update consumes each Bluetooth value and tap once, so a message
        // cannot move the butterfly again in later frames.
        control.clear()

        flower.draw(canvas)
        butterfly.draw(canvas)
        score.draw(canvas)
    }

}
