/*
 * Moves a tinted butterfly image up the surface one fixed step per sensor swing or tap, at most
 * once per 500 ms. When it reaches the top line it is sent back to the bottom, the win sound
 * plays, a one-shot score flag is raised and the tint changes. The input handlers only step
 * position. update, called each frame by the game, only detects the top and resets, so movement
 * depends on input and not on secondsElapsed.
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
import ru.torlavel.impulsc.games.abstractgame.Hero
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.games.sound.SoundPool
import ru.torlavel.impulsc.ui.utils.loadSensitivityValue

class Butterfly(context: Context, maxSize: Position) : Hero {

    private val image: Bitmap
    private val paint: Paint

    private val position: Position
    private val minPositionY: Float
    private val maxPositionY: Float
    private val speedY: Float
    private var lastMoveTime: Long

    private val sound: SoundPool.SoundWrapper

    private var count: Int = 0
    private var oldValue: Int = 0

    private var addScore = false

    private val sensitivity: Int

    init {
        image = BitmapFactory.decodeResource(context.resources, R.drawable.butterfly)
        paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.WHITE

        position = maxSize.clone().setPercentages(50f, 95f)
        // All three values come from the surface height. With a height of 2000, the start and
        // reset line is y 1900, the top line is y 200 and speedY is −100, so 17 accepted steps
        // separate the start from the top line. Because y grows downward, minPositionY is the
        // larger value.
        minPositionY = maxSize.clone().setPercentages(1f, 95f).y
        maxPositionY = maxSize.clone().setPercentages(1f, 10f).y
        speedY = -maxSize.clone().setPercentages(1f, 5f).y
        lastMoveTime = System.currentTimeMillis()

        sound = SoundPool.loadSound(context, R.raw.win)

        sensitivity = loadSensitivityValue(context)

        applyRandomFilter()
    }

    private fun applyRandomFilter() {
        val filter = PorterDuffColorFilter(
            (Math.random() * Color.BLACK + 1).toInt(),
            PorterDuff.Mode.SRC_IN
        )
        paint.colorFilter = filter
    }

    fun needToAddScore(): Boolean {
        if (addScore) {
            addScore = false
            return true
        }
        return false
    }

    override fun update(secondsElapsed: Float) {
        // Uses <= so that a step that overshoots the top line still triggers the reset.
        if (position.y <= maxPositionY) {
            position.set(dy = minPositionY)
            SoundPool.playSound(sound)
            addScore = true
            applyRandomFilter()
        }
    }

    override fun updateOnBluetooth(value: Int) {
        // count starts at 0, so the first reading becomes the baseline. Afterwards the baseline is
        // replaced every third call, or on any accepted step, so a slow drift in readings is not
        // mistaken for a swing.
        --count
        if (Math.abs(value - oldValue) >= sensitivity) {
            if (System.currentTimeMillis() - lastMoveTime > 500) {
                lastMoveTime = System.currentTimeMillis()
                position.plus(dy = speedY)
                oldValue = value
            }
        }
        if (count <= 1) {
            oldValue = value
            count = 4
        }
    }

    /**
     * The tap location is ignored: any tap is one step up, under the same 500 ms limit as sensor
     * input. The parameter shadows the field, hence this.position.
     */
    override fun updateOnClick(position: Position) {
        if (System.currentTimeMillis() - lastMoveTime > 500) {
            lastMoveTime = System.currentTimeMillis()
            this.position.plus(dy = speedY)
        }
    }

    override fun draw(canvas: Canvas) {
        // The bitmap is drawn at its native size, centred on position.
        canvas.drawBitmap(image, position.x - image.width / 2, position.y - image.height / 2, paint)
    }
}
