/*
 * A falling coin drop for the shared drop template. The bitmap, coin sound and random generator
 * are held in the companion object and loaded only when the first coin is constructed. Coins use
 * the bitmap at its full size, and their speed range is lower than a bomb's.
 */
package ru.torlavel.impulsc.games.catchcoins.entitys

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import kotlin.random.Random

import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.games.catchcoins.entitys.drops.DropTemplate
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.games.catchcoins.utils.SimpleCollisionSquare
import ru.torlavel.impulsc.games.sound.SoundPool

class Coin(context: Context, maxSize: Position): DropTemplate(maxSize) {

    companion object {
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
        get() = ((random.nextFloat() + 1.5f) * 8f)

    init {
        if (_image == null) {
            _image = BitmapFactory.decodeResource(context.resources, R.drawable.coin)
        }

        if (_sound == null) {
            _sound = SoundPool.loadSound(context, R.raw.coin_sound)
        }

        // Spawn just above the top edge, once the image is loaded
        center = Position(random.nextFloat() * maxSize.x, 0f - image.width)
        randomizePosition()
    }
}
