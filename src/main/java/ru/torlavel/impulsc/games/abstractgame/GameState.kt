/*
 * Loop states; only PAUSE changes behavior in the shown loop.
 */
package ru.torlavel.impulsc.games.abstractgame

enum class GameState {
    NOT_STARTED, RUNNING, PAUSE,
}
