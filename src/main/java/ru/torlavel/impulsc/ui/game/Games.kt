/*
 * Names the three games: balloon, catch coins and butterfly.
 */
package ru.torlavel.impulsc.ui.game

enum class Games {
    BALLOON, CATCH_COINS, BUTTERFLY
}
