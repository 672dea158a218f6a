/*
 * Axis-aligned square hit box that keeps a reference to its center Position, so it moves with that
 * point; touching edges count as a collision.
 */
package ru.torlavel.impulsc.games.catchcoins.utils

import kotlin.math.abs

class SimpleCollisionSquare(side: Int, private val center: Position) {

    val halfSide = side / 2

    fun isCollide(square: SimpleCollisionSquare): Boolean {
        val halfSides = halfSide + square.halfSide
        return abs(center.x - square.center.x) <= halfSides &&
               abs(center.y - square.center.y) <= halfSides
    }

    override fun toString(): String {
        return "square={$center, $halfSide}"
    }
}
