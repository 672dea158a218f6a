/*
 * Contract for objects a game advances by elapsed seconds and draws.
 */
package ru.torlavel.impulsc.games.abstractgame

import android.graphics.Canvas

interface GameEntity {
    fun update(secondsElapsed: Float)
    fun draw(canvas: Canvas)
}
