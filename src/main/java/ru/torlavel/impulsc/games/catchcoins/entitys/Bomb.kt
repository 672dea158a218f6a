/*
 * A falling bomb drop for the shared drop template. Every bomb shares one bitmap, one explosion
 * sound and one random generator, all held in the companion object. The bitmap and sound are
 * loaded only by the first bomb constructed, and the bitmap is shrunk to 70%. The collision square
 * and the speed multiplier are worked out again on each read.
 */
package ru.torlavel.impulsc.games.catchcoins.entitys

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.graphics.scale

import kotlin.random.Random

import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.games.catchcoins.entitys.drops.DropTemplate
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.games.catchcoins.utils.SimpleCollisionSquare
import ru.torlavel.impulsc.games.sound.SoundPool

class Bomb(context: Context, maxSize: Position): DropTemplate(maxSize) {

    companion object {
        /**
         * The generator is seeded with the clock and is kept separate from the one used by coins.
         */
        private val globalRandom = Random(System.currentTimeMillis())
        private var _image: Bitmap? = null
        private var _sound: SoundPool.SoundWrapper? = null
    }

    override val image: Bitmap
        get() = _image!!
    override val sound: SoundPool.SoundWrapper
        get() = _sound!!

    override val random: Random
        get() = globalRandom
    override val center: Position
    override val dropCollision: SimpleCollisionSquare
        get() = SimpleCollisionSquare(image.height, center)
    override val speedMultiplier: Float
        get() = ((random.nextFloat() + 2f) * 10f)

    init {
        if (_image == null) {
            _image = BitmapFactory.decodeResource(context.resources, R.drawable.bomb)
            // The decoded bitmap is replaced by a copy at 70% size; for example, 100×80 becomes
            // 70×56.
            _image = image.scale((image.width * 0.7).toInt(), (image.height * 0.7).toInt())
        }

        if (_sound == null) {
            _sound = SoundPool.loadSound(context, R.raw.explosion)
        }

        // Spawn just above the top edge, once the image is loaded
        center = Position(random.nextFloat() * maxSize.x, 0f - image.width)
        randomizePosition()
    }
}
