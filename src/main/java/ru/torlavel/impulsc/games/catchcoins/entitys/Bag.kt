/*
 * The player's bag sits at 50% of the width and 90% of the height and drifts left by default. A
 * touch, or a large enough change in the Bluetooth value, makes it move right for 750 ms. `update`
 * moves it each frame by its speed times the elapsed seconds and refuses any step that would push
 * the image past either screen edge.
 */
package ru.torlavel.impulsc.games.catchcoins.entitys

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

import kotlin.math.abs

import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.games.abstractgame.Hero
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.games.catchcoins.utils.SimpleCollisionSquare
import ru.torlavel.impulsc.ui.utils.loadSensitivityValue

class Bag(context: Context, private val maxSize: Position): Hero {

    private val center = maxSize.setPercentages(50f, 90f)
    private val image: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.coins_bag)
    private val onePercent = maxSize.x / 100
    val collision = SimpleCollisionSquare(image.width - 30, center)

    /**
     * The speed is 10% of the screen width per second; on a screen 1080 wide that is 10.8 × 10 =
     * 108 px/s.
     */
    private var speedX = onePercent * 10
    private var direction = -1

    private var lastDynamicTime = System.currentTimeMillis()

    private var count = 0
    private var oldValue = 0
    private val sensitivity = loadSensitivityValue(context)

    override fun updateOnClick(position: Position) {
        lastDynamicTime = System.currentTimeMillis()
        direction = 1
    }

    override fun updateOnBluetooth(value: Int) {
        // The baseline `oldValue` is refreshed on the first call and then every third call,
        // because `count` goes 4→3→2→1 and resets at 1. A move fires when the value differs from
        // that baseline by at least `sensitivity` and more than 500 ms have passed since the last
        // move. For example, with a sensitivity of 5 and a baseline of 10, a value of 16 fires a
        // move.
        count--
        if (abs(value - oldValue) >= sensitivity && System.currentTimeMillis() - lastDynamicTime > 500) {
            lastDynamicTime = System.currentTimeMillis()
            direction = 1
            oldValue = value
        }
        if (count <= 1) {
            oldValue = value
            count = 4
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(image, center.x - image.width / 2, center.y - image.height / 2, null)
    }

    override fun update(secondsElapsed: Float) {
        // Once 750 ms pass with no new input, the bag goes back to moving left.
        if (System.currentTimeMillis() - lastDynamicTime > 750)
            direction = -1
        val startPosition = center.x - image.width / 2
        val endPosition = center.x + image.width / 2
        val dirRate = direction * speedX * secondsElapsed
        // A step that would cross an edge is skipped entirely, not clamped, so the bag can stop up
        // to one step short of the edge.
        if (startPosition + dirRate >= 0 && endPosition + dirRate <= maxSize.x) {
            center.plus(dirRate)
        }
    }
}
