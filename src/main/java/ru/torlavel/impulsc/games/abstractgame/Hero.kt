/*
 * Game entity that also reacts to touch positions and Bluetooth values.
 */
package ru.torlavel.impulsc.games.abstractgame

import ru.torlavel.impulsc.games.catchcoins.utils.Position

interface Hero : GameEntity {
    fun updateOnClick(position: Position)
    fun updateOnBluetooth(value: Int)
}
