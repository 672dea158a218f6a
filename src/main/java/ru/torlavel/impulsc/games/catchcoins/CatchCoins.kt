/*
 * Runs one round of a catch game on the shared game thread: a bag near the bottom of the screen
 * catches falling coins and bombs. `setup` seeds the entity list with a single coin. Each
 * `updateGame` frame first moves the bag and applies the queued input. It then updates,
 * collision-checks and draws every entity, and finally draws the bag and score on top.
 * `updateEntityList` uses the time of the last score change, set during frames, to pick how many
 * coins and bombs should fall for the current score.
 */
package ru.torlavel.impulsc.games.catchcoins

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.SurfaceHolder

import ru.torlavel.impulsc.games.abstractgame.AbstractGameThread
import ru.torlavel.impulsc.games.abstractgame.GameEntity
import ru.torlavel.impulsc.games.abstractgame.MessageKeys
import ru.torlavel.impulsc.games.catchcoins.entitys.Bag
import ru.torlavel.impulsc.games.catchcoins.entitys.Bomb
import ru.torlavel.impulsc.games.catchcoins.entitys.Coin
import ru.torlavel.impulsc.games.catchcoins.entitys.Score
import ru.torlavel.impulsc.games.catchcoins.entitys.drops.DropTemplate
import ru.torlavel.impulsc.games.catchcoins.utils.Position

class CatchCoins(context: Context, surfaceHolder: SurfaceHolder, isTrial: Boolean): AbstractGameThread(context, surfaceHolder, isTrial) {

    private val score = Score(maxSize.clone())
    private val bag = Bag(context, maxSize.clone())

    private var lastScoreChangeTime = System.currentTimeMillis()

    override fun setup(entities: MutableList<GameEntity>) {
        entities.add(Coin(context, maxSize.clone()))
    }

    override fun updateGame(secondsElapsed: Float, entities: List<GameEntity>, canvas: Canvas) {
        canvas.drawColor(Color.GRAY)

        bag.update(secondsElapsed)
        // A Bluetooth value and a touch can both be applied in the same frame; either one makes
        // the bag move right.
        if (control.containsKey(MessageKeys.BLUETOOTH_UPDATE))
            // The float is truncated toward zero to an Int.
            bag.updateOnBluetooth(control[MessageKeys.BLUETOOTH_UPDATE]!!.toInt())
        if (control.containsKey(MessageKeys.MOTION_EVENT_POS_X) && control.containsKey(MessageKeys.MOTION_EVENT_POS_Y))
            bag.updateOnClick(Position(control[MessageKeys.MOTION_EVENT_POS_X]!!, control[MessageKeys.MOTION_EVENT_POS_Y]!!))

        for (entity in entities) {
            entity.update(secondsElapsed)
            if (entity is DropTemplate) {
                // Only drops are tested against the bag. A coin hit adds one point and any other
                // drop, such as a bomb, takes one away.
                if (entity.getCollision().isCollide(bag.collision)) {
                    entity.onCollide(bag.collision)
                    if (entity is Coin)
                        score.addScore()
                    else
                        score.decreaseScore()
                    // Resetting this time opens the 5.5 to 7.5 second window checked in
                    // `updateEntityList`.
                    lastScoreChangeTime = System.currentTimeMillis()
                }
            }
            entity.draw(canvas)
        }
        // The queued input is cleared after it is used, so one message moves the bag once and is
        // not replayed on later frames.
        control.clear()

        // The bag and score are drawn after the entities so that they stay on top of the falling
        // drops.
        bag.draw(canvas)
        score.draw(canvas)
    }

    override fun updateEntityList(entities: MutableList<GameEntity>) {
        val currentTime = System.currentTimeMillis()
        // The list is adjusted only when more than 5500 ms and at most 7500 ms have passed since
        // the last score change. For example, with a change at t=0, the check passes at t=6000 and
        // fails at t=8000 (500 <= 0 is false).
        if (currentTime - 5500 > lastScoreChangeTime) {
            if (currentTime - 7500 <= lastScoreChangeTime) {// Set new difficulty
                // A score of 3 or less cuts the list back to its first coin. A score of 4 to 7
                // removes bombs when there are more than two entities, or adds a coin when there
                // are fewer than two. A score of 8 or more adds a bomb until there are three
                // entities.
                when (score.score){
                    in Int.MIN_VALUE..3 -> {
                        if (entities.size != 1) {
                            val firstCoin = entities.first { it is Coin }
                            entities.clear()
                            entities.add(firstCoin)
                        }
                    }
                    in 4..7 -> {
                        if (entities.size > 2)
                            entities.removeAll { it is Bomb }
                        else if (entities.size < 2)
                            entities.add(Coin(context, maxSize))
                    }
                    in 8..Int.MAX_VALUE -> {
                        if (entities.size < 3)
                            entities.add(Bomb(context, maxSize))
                    }
                }
            }
        }
    }
}
