/*
 * Draws a static flower image, tinted once with a random colour at construction, centred at 50%
 * across and 11% down the surface. That is just below the 10% line at which Butterfly scores.
 * update does nothing, so the flower never moves or changes tint.
 */
package ru.torlavel.impulsc.games.butterfly.entities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.catchcoins.utils.Position

class Flower(context: Context, maxSize: Position, val color: Int = Color.YELLOW) : GameEntity {

    private val image: Bitmap
    private val position: Position
    private val paint: Paint

    init {
        image = BitmapFactory.decodeResource(context.resources, R.drawable.flower)

        position = maxSize.clone().setPercentages(50f, 11f)

        paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.WHITE

        applyRandomFilter()
    }

    private fun applyRandomFilter() {
        // A random colour is derived from Color.BLACK as in Butterfly. With SRC_IN the flower
        // keeps its shape and takes that colour.
        val filter = PorterDuffColorFilter(
            (Math.random() * Color.BLACK + 1).toInt(),
            PorterDuff.Mode.SRC_IN
        )
        paint.colorFilter = filter
    }

    override fun update(secondsElapsed: Float) {
    }

    override fun draw(canvas: Canvas) {
        // The unscaled bitmap is centred on position.
        canvas.drawBitmap(image, position.x - image.width / 2, position.y - image.height / 2, paint)
    }
}
