/*
 * Keeps an integer tally that starts at 0 and is raised only through addScore. It draws the tally
 * as 200-px bold text centred horizontally on the point 47% across and 23% down maxSize.
 */
package ru.torlavel.impulsc.games.baloon.entities

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.catchcoins.utils.Position

class Score(maxSize: Position, val color: Int = Color.YELLOW) : GameEntity {

    private var score = 0
    private val position: Position
    private val paint: Paint

    init {
        position = maxSize.setPercentages(47f, 23f)
        paint = Paint()
        paint.color = color
        paint.textSize = 200f
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isFakeBoldText = true
    }

    fun addScore() {
        ++score
    }

    override fun update(secondsElapsed: Float) {

    }

    override fun draw(canvas: Canvas) {
        // Subtracting half the measured text width centres the digits on position.x as the number
        // grows. position.y is the text baseline.
        canvas.drawText(
            "${score}",
            position.x - (paint.measureText("${score}") / 2),
            position.y,
            paint
        )
    }
}
