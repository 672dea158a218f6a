/*
 * Checks single game rules under Robolectric without running a game loop. Private state is read
 * and written by name through reflection. Every time-gated rule is driven by backdating a
 * timestamp field instead of sleeping, which keeps each step deterministic. Sounds are checked on
 * the shadow of the platform pool that SoundPool creates lazily.
 */
package ru.torlavel.impulsc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSurfaceView
import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.baloon.entities.Balloon
import ru.torlavel.impulsc.games.butterfly.entities.Butterfly
import ru.torlavel.impulsc.games.catchcoins.CatchCoins
import ru.torlavel.impulsc.games.catchcoins.entitys.Bag
import ru.torlavel.impulsc.games.catchcoins.entitys.Bomb
import ru.torlavel.impulsc.games.catchcoins.entitys.Coin
import ru.torlavel.impulsc.games.catchcoins.entitys.Score
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.games.catchcoins.utils.SimpleCollisionSquare
import ru.torlavel.impulsc.games.sound.SoundPool

@RunWith(RobolectricTestRunner::class)
class GameRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val size = Position(320f, 470f)
    /**
     * Reports a 320 by 470 frame so a CatchCoins built on it sees the same area as entities made
     * with size.
     */
    private val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        override fun getSurfaceFrame() = Rect(0, 0, 320, 470)
    }
    /**
     * A getter, so each use reads the delegate again; taking value creates the lazy pool before
     * its shadow is taken.
     */
    private val sounds get() = shadowOf(SoundPool.field<Lazy<android.media.SoundPool>>("soundPool\$delegate").value)

    /**
     * Picks the first declared method with that name whatever its parameters, so the name must be
     * unique in the class; making it accessible lets private methods be invoked.
     */
    private fun Any.call(name: String, vararg args: Any?) =
        javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)

    @Test fun positionComparesBothAxes() {
        val p = Position(5f, 5f)
        // With p at (5, 5): an argument smaller on both axes gives -2 and larger on both gives 1.
        // One with larger x gives -1 when its y is smaller and 2 when its y is equal.
        assertEquals(-2, p.compareTo(Position(1f, 1f)))
        assertEquals(-1, p.compareTo(Position(9f, 1f)))
        assertEquals(0, p.compareTo(Position(5f, 5f)))
        assertEquals(1, p.compareTo(Position(9f, 9f)))
        assertEquals(2, p.compareTo(Position(9f, 5f)))
        // As the balloon reads it: a size at or past the maximum is "<=" it.
        assertTrue(Position(12f, 12f) <= Position(10f, 10f))
        assertFalse(Position(8f, 8f) <= Position(10f, 10f))
    }

    @Test fun collisionSquaresOverlapWithTouchingEdges() {
        val square = SimpleCollisionSquare(20, Position(0f, 0f))
        // The asserts agree with a collision whenever the gap on each axis is at most half the sum
        // of the sizes: 20 ≤ 20 and 22 ≤ 22.5 collide, while 21 > 20 does not.
        assertTrue(square.isCollide(SimpleCollisionSquare(20, Position(20f, 0f))))
        assertTrue(square.isCollide(SimpleCollisionSquare(25, Position(22f, 22f))))
        assertFalse(square.isCollide(SimpleCollisionSquare(20, Position(21f, 0f))))
        assertFalse(square.isCollide(SimpleCollisionSquare(20, Position(0f, 21f))))
    }

    @Test fun dropsFallRespawnAboveAndRestartHigherWhenCaught() {
        val coin = Coin(context, size)
        val top = -coin.image.height.toFloat()
        assertEquals(top, coin.center.y)
        coin.update(0.5f)
        assertTrue(coin.center.y > top)
        coin.center.set(dy = size.y + coin.image.height)
        coin.update(0f)
        assertEquals(top, coin.center.y)
        assertTrue(coin.center.x in 0f..size.x)
        // After a catch by a square of size 40, the coin restarts at least 40 above its normal
        // start.
        coin.onCollide(SimpleCollisionSquare(40, Position()))
        assertTrue(coin.center.y <= top - 40)
    }

    /**
     * Clears plays recorded earlier, so the two wasResourcePlayed checks reflect only this test.
     */
    @Test fun caughtCoinScoresAndCaughtBombCosts() {
        sounds.clearPlayed()
        val game = CatchCoins(context, holder, false)
        val bag = game.field<Bag>("bag").field<Position>("center")
        val score = game.field<Score>("score")
        val canvas = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        // Placed exactly on the bag's center, so the zero-time updateGame counts a catch.
        val coin = Coin(context, size).apply { center.set(bag.x, bag.y) }
        game.call("updateGame", 0f, listOf(coin), canvas)
        assertEquals(1, score.score)
        assertTrue(sounds.wasResourcePlayed(R.raw.coin_sound))
        val bomb = Bomb(context, size).apply { center.set(bag.x, bag.y) }
        game.call("updateGame", 0f, listOf(bomb), canvas)
        assertEquals(0, score.score)
        assertTrue(sounds.wasResourcePlayed(R.raw.explosion))
    }

    /**
     * Traced at score 4, the first two idle checks keep one entity and the third adds a coin. At
     * score 8 a bomb is appended, and lowering to 4 and then 0 removes them again.
     */
    @Test fun idleDifficultyFollowsTheScore() {
        val game = CatchCoins(context, holder, false)
        val score = game.field<Score>("score")
        val entities = mutableListOf<GameEntity>()
        game.setup(entities)
        val first = entities.single()
        // Backdating lastScoreChangeTime makes each check see that much idle time at once.
        fun idleFor(millis: Long) {
            game.setField("lastScoreChangeTime", System.currentTimeMillis() - millis)
            game.call("updateEntityList", entities)
        }
        repeat(4) { score.addScore() }
        idleFor(5000)
        idleFor(8000)
        assertEquals(1, entities.size)
        idleFor(6000)
        assertEquals(2, entities.count { it is Coin })
        repeat(4) { score.addScore() }
        idleFor(6000)
        assertEquals(listOf(false, false, true), entities.map { it is Bomb })
        repeat(4) { score.decreaseScore() }
        idleFor(6000)
        assertEquals(2, entities.count { it is Coin })
        assertEquals(2, entities.size)
        repeat(4) { score.decreaseScore() }
        idleFor(6000)
        assertEquals(listOf(first), entities)
    }

    @Test fun bagIsPushedRightThenDriftsLeft() {
        val bag = Bag(context, size.clone())
        val center = bag.field<Position>("center")
        val x = center.x
        // One tap and one unit of update push the bag 32 right. Backdating lastDynamicTime by 800
        // ms lets the next update carry it the same 32 back.
        bag.updateOnClick(Position())
        bag.update(1f)
        assertEquals(x + 32f, center.x, 0.01f)
        bag.setField("lastDynamicTime", System.currentTimeMillis() - 800)
        bag.update(1f)
        assertEquals(x, center.x, 0.01f)
    }

    @Test fun balloonGrowsPopsAndShrinks() {
        sounds.clearPlayed()
        val balloon = Balloon(context, Position(1000f, 1000f))
        fun scale() = balloon.field<Position>("scale")
        val minimum = Position(100f, 85f)
        // The first tap sets the scale to the minimum of 100 by 85. Each later accepted input adds
        // one more such step: 200 by 170, then 300 by 255.
        balloon.updateOnClick(Position())
        assertEquals(minimum, scale())
        // Backdating lastDynamicTime before each expected growth lets that input count.
        balloon.setField("lastDynamicTime", 0L)
        balloon.updateOnClick(Position())
        assertEquals(Position(200f, 170f), scale())
        // A reading moves it only by the sensitivity (7) or more from its baseline.
        balloon.setField("lastDynamicTime", 0L)
        balloon.updateOnBluetooth(5)
        assertEquals(Position(200f, 170f), scale())
        balloon.updateOnBluetooth(12)
        assertEquals(Position(300f, 255f), scale())

        // Past the 1000 by 1000 area, one update pops the balloon back to its minimum, raises the
        // score flag once, plays the win sound and installs a new colour filter.
        balloon.setField("scale", Position(1200f, 1020f))
        val paint = balloon.field<Paint>("paint")
        val colours = paint.colorFilter
        balloon.update(0f)
        assertEquals(minimum, scale())
        assertTrue(balloon.needToAddScore())
        assertFalse(balloon.needToAddScore())
        assertTrue(sounds.wasResourcePlayed(R.raw.win))
        assertNotSame(colours, paint.colorFilter)

        balloon.setField("scale", Position(300f, 255f))
        // With fresh timestamps nothing shrinks. Once both are backdated, one update removes half
        // a step (50 by 42.5), and the next removes nothing.
        balloon.update(0f)
        assertEquals(Position(300f, 255f), scale())
        balloon.setField("lastDynamicTime", 0L)
        balloon.setField("lastShrinkTime", 0L)
        balloon.update(0f)
        assertEquals(Position(250f, 212.5f), scale())
        balloon.update(0f)
        assertEquals(Position(250f, 212.5f), scale())
        // It shrinks no further than its minimum.
        balloon.setField("scale", minimum.clone())
        balloon.setField("lastShrinkTime", 0L)
        balloon.update(0f)
        assertEquals(minimum, scale())
    }

    @Test fun butterflyClimbsAndScoresAtTheFlower() {
        val butterfly = Butterfly(context, Position(1000f, 2000f))
        val position = butterfly.field<Position>("position")
        // The butterfly starts 100 above the bottom of a 2000-high area, and one tap after
        // backdating lastMoveTime moves it 100 up. After set(dy = 200f), an update puts it back at
        // 1900 with the score flag raised.
        assertEquals(1900f, position.y)
        butterfly.setField("lastMoveTime", 0L)
        butterfly.updateOnClick(Position())
        assertEquals(1800f, position.y)
        position.set(dy = 200f)
        butterfly.update(0f)
        assertEquals(1900f, position.y)
        assertTrue(butterfly.needToAddScore())
    }
}
