/*
 * Base class for sprites that fall down the screen. Each update moves the shared center down, and
 * draw paints the bitmap centred on that point. When the sprite passes the bottom edge, or when
 * onCollide is called, it respawns above the top at a random horizontal spot. Subclasses supply
 * the bitmap, speed, sound, random source and collision square. Movement changes center in place,
 * so anything holding the same Position sees the change.
 */
package ru.torlavel.impulsc.games.catchcoins.entitys.drops

import android.graphics.Bitmap
import android.graphics.Canvas
import kotlin.random.Random
import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.games.catchcoins.utils.SimpleCollisionSquare
import ru.torlavel.impulsc.games.sound.SoundPool

abstract class DropTemplate(
    private val maxSize: Position
) : GameEntity {

    abstract val image: Bitmap
    /**
     * One percent of the screen width, e.g. 10.8 for a width of 1080. setPercentages works on a
     * copy, so maxSize is not changed.
     */
    private val onePercent: Float = maxSize.setPercentages(1f, 0f).x

    /**
     * на сколько увеличить скорость
     */
    abstract val speedMultiplier: Float

    abstract val center: Position
    abstract val dropCollision: SimpleCollisionSquare

    abstract val sound: SoundPool.SoundWrapper

    abstract val random: Random

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(
            image,
            center.x - image.width / 2,
            center.y - image.height / 2,
            null
        )
    }

    override fun update(secondsElapsed: Float) {
        // Falls speedMultiplier percent of the width per second: width 1000, multiplier 30 and
        // 0.016 s give 10 * 30 * 0.016 = 4.8 px.
        center.plus(0f, onePercent * speedMultiplier * secondsElapsed)
        // Respawns only after the whole image is below the bottom edge, and plays no sound.
        if (center.y >= maxSize.y + image.height / 2) {
            kill(isOnCollide = false, collision = null)
        }
    }

    private fun kill(isOnCollide: Boolean, collision: SimpleCollisionSquare?) {
        if (isOnCollide) {
            SoundPool.playSound(sound)
        }
        randomizePosition()
        // After a catch the drop restarts higher than a plain respawn, by twice the square's
        // halfSide plus up to a tenth of halfSide at random; collision must not be null on this
        // path.
        if (isOnCollide) {
            center.set(dy =
                0f - image.height -
                collision!!.halfSide * 2 -
                random.nextFloat() * collision.halfSide / 10
            )
        }
    }

    protected fun randomizePosition() {
        var newPosX = random.nextFloat() * maxSize.x
        // Keeps the image inside the width: a left overflow is shifted right by half the image
        // width (10 with width 60 becomes 40), while a right overflow is clamped to the edge.
        if (newPosX < 0 + image.width / 2) {
            newPosX += image.width / 2
        } else if (newPosX > maxSize.x - image.width / 2) {
            newPosX = maxSize.x - image.width / 2
        }
        center.set(newPosX, 0f - image.height)
    }

    fun getCollision(): SimpleCollisionSquare {
        return dropCollision
    }

    fun onCollide(collision: SimpleCollisionSquare) {
        kill(isOnCollide = true, collision)
    }
}
