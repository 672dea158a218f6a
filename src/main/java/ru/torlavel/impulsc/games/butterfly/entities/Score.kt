/*
 * Keeps the butterfly game's integer tally, which starts at 0 and is raised only through addScore.
 * It draws the tally as 200-px bold text centred horizontally on the point 75% across and 23% down
 * maxSize.
 */
package ru.torlavel.impulsc.games.butterfly.entities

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
        position = maxSize.setPercentages(75f, 23f)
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
        // Half the measured text width is subtracted, so the digits stay centred on position.x as
        // the number grows; position.y is the baseline.
        canvas.drawText(
            "${score}",
            position.x - (paint.measureText("${score}") / 2),
            position.y,
            paint
        )
    }
}
