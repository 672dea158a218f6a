/*
 * Grows a tinted balloon image at the centre of the surface by one step per sensor swing or tap,
 * and lets it step back down once per second after three seconds without input. The game thread
 * calls update each frame. When scale compares as at most getMaximum(), update resets scale to
 * getMinimum(), plays the win sound, raises the one-shot score flag and picks a new tint. The
 * input handlers and update share lastDynamicTime: it limits growth to one step per 500 ms and
 * starts the idle timer for shrinking.
 */
package ru.torlavel.impulsc.games.baloon.entities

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

class Balloon(context: Context, private val maxSize: Position) : Hero {

    private val image: Bitmap
    private val paint: Paint

    private val center: Position
    private var scale: Position
    private var lastShrinkTime: Long

    private val sound: SoundPool.SoundWrapper

    private var count: Int = 0
    /**
     * Baseline reading that a new sensor value must differ from by at least sensitivity. It is
     * replaced on each accepted step and again whenever count runs down.
     */
    private var oldValue: Int = 0

    private var addScore = false

    private val sensitivity: Int

    private var lastDynamicTime: Long

    init {
        image = BitmapFactory.decodeResource(context.resources, R.drawable.balloon)
        paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.WHITE

        center = maxSize.setPercentages(50f, 50f)
        scale = getMinimum()
        lastShrinkTime = System.currentTimeMillis()

        sound = SoundPool.loadSound(context, R.raw.win)

        sensitivity = loadSensitivityValue(context)

        applyRandomFilter()

        lastDynamicTime = System.currentTimeMillis()
    }

    private fun applyRandomFilter() {
        // Color.BLACK is the ARGB int 0xFF000000, which is negative, so the product lies between
        // it and 0. The result is almost always an opaque colour with random RGB. SRC_IN keeps the
        // bitmap's alpha and replaces its colours with that tint.
        val filter = PorterDuffColorFilter(
            (Math.random() * Color.BLACK + 1).toInt(),
            PorterDuff.Mode.SRC_IN
        )
        paint.colorFilter = filter
    }

    /**
     * Both sizes are percentages of maxSize. On a 1080×1920 surface the minimum is 108×163.2 px
     * and the maximum is 1296×1958.4 px; the grow step equals the minimum.
     */
    private fun getMinimum() = Position(maxSize.x / 100 * 10f, maxSize.y / 100 * 8.5f)
    private fun getMaximum() = Position(maxSize.x / 100 * 120f, maxSize.y / 100 * 102f)

    private fun addScale() {
        scale.plus(maxSize.x / 100 * 10f, maxSize.y / 100 * 8.5f)
    }

    private fun sinkScale() {
        // The shrink step is half the grow step on both axes, so two shrink steps undo one grow
        // step.
        scale.minus(maxSize.x / 100 * 5f, maxSize.y / 100 * 4.25f)
    }

    /**
     * Read-and-clear flag, so each reset in update is reported to the caller only once, however
     * often it polls.
     */
    fun needToAddScore(): Boolean {
        if (addScore) {
            addScore = false
            return true
        }
        return false
    }

    override fun update(secondsElapsed: Float) {
        if (scale <= getMaximum()) {
            scale = getMinimum()
            SoundPool.playSound(sound)
            addScore = true
            applyRandomFilter()
        } else {
            val currentTime = System.currentTimeMillis()
            // Shrinking waits until 3 s have passed since the last accepted input, and then runs
            // at most once per 1000 ms.
            if (lastDynamicTime + 3000 < currentTime) {
                if (lastShrinkTime + 1000 < currentTime) {
                    if (scale < getMinimum()) {
                        sinkScale()
                        lastShrinkTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    override fun updateOnBluetooth(value: Int) {
        // count starts at 0, so the first call sets the baseline. After that, count goes 4→3→2→1,
        // so the baseline is refreshed to the current value on every third call, even when no step
        // was taken.
        --count
        if (Math.abs(value - oldValue) >= sensitivity) {
            if (System.currentTimeMillis() - lastDynamicTime > 500L) {
                lastDynamicTime = System.currentTimeMillis()
                addScale()
                oldValue = value
            }
        }
        if (count <= 1) {
            oldValue = value
            count = 4
        }
    }

    override fun updateOnClick(position: Position) {
        if (System.currentTimeMillis() - lastDynamicTime > 500L) {
            lastDynamicTime = System.currentTimeMillis()
            addScale()
        }
    }

    override fun draw(canvas: Canvas) {
        // A new bitmap is scaled from the source every frame. createScaledBitmap rejects
        // non-positive sizes, so scale must stay at least 1 px on each axis.
        val imageObject = Bitmap.createScaledBitmap(image, scale.x.toInt(), scale.y.toInt(), true)
        canvas.drawBitmap(imageObject, center.x - imageObject.width / 2, center.y - imageObject.height / 2, paint)
    }
}
