/*
 * Builds the game thread for the chosen game, passing the trial flag and the surface given at
 * build time.
 */
package ru.torlavel.impulsc.games.abstractgame

import android.content.Context
import android.view.SurfaceHolder

import ru.torlavel.impulsc.games.baloon.BalloonGame
import ru.torlavel.impulsc.games.butterfly.ButterflyGame
import ru.torlavel.impulsc.games.catchcoins.CatchCoins
import ru.torlavel.impulsc.ui.game.Games

class AbstractGameThreadFactory(private val game: Games, private val isTrial: Boolean) {


    /**
     * The when is exhaustive over Games, so a new game value needs a branch here to compile.
     */
    fun finalizeBuild(context: Context, surfaceHolder: SurfaceHolder): AbstractGameThread {
        return when (game) {
            Games.BUTTERFLY -> ButterflyGame(context, surfaceHolder, isTrial)
            Games.BALLOON -> BalloonGame(context, surfaceHolder, isTrial)
            Games.CATCH_COINS -> CatchCoins(context, surfaceHolder, isTrial)
        }
    }
}
