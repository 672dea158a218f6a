/*
 * Draws the score as large yellow text, centered across at 50% of the width and placed at 23% of
 * the height. The text width is measured again on each change so that `draw` can center the
 * string, and the score can go below zero.
 */
package ru.torlavel.impulsc.games.catchcoins.entitys

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.catchcoins.utils.Position

class Score(maxSize: Position, val color: Int = Color.YELLOW): GameEntity {

    var score = 0
        private set
    private val position = maxSize.setPercentages(50f, 23f)
    private val paint = Paint()
    private var width: Float

    init {
        paint.color = color
        paint.textSize = 200f
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isFakeBoldText = true
        width = paint.measureText("0")
    }

    fun addScore() {
        // The width is measured after the increment; for example, going from 9 to 10 measures
        // "10".
        width = paint.measureText((++score).toString())
    }

    fun decreaseScore() {
        width = paint.measureText((--score).toString())
    }

    override fun draw(canvas: Canvas) {
        // Moving left by half the measured width centers the text on `position.x`.
        canvas.drawText(score.toString(), position.x - width / 2, position.y, paint)
    }

    override fun update(secondsElapsed: Float) {}
}
