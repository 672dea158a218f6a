/*
 * Mutable 2D point. plus, minus and set change this instance and return it for chaining, while
 * setPercentages and clone return new copies. Equality compares coordinates exactly, and compareTo
 * returns a coarse direction code rather than a total ordering.
 */
package ru.torlavel.impulsc.games.catchcoins.utils

class Position(var x: Float = 0f, var y: Float = 0f) {

    fun plus (dx: Float = 0f, dy: Float = 0f) : Position {
        this.x += dx
        this.y += dy
        return this
    }

    fun minus (dx: Float = 0f, dy: Float = 0f) : Position {
        this.x -= dx
        this.y -= dy
        return this
    }

    fun setPercentages(dx: Float, dy: Float) : Position {
        val tmpPoint = this.clone()
        // Scales each axis to the given percent of itself, e.g. x 1080 with dx 1 gives 10.8.
        tmpPoint.x = tmpPoint.x / 100f * dx
        tmpPoint.y = tmpPoint.y / 100f * dy
        return tmpPoint
    }

    /**
     * Omitted arguments default to the current coordinate, so set(dy = 5f) changes only y.
     */
    fun set(dx: Float = this.x, dy: Float = this.y) : Position {
        this.x = dx
        this.y = dy
        return this
    }

    override fun toString(): String {
        return "{x = $x, y = $y}"
    }

    fun clone() : Position {
        return Position(this.x, this.y)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Position) {
            other.x == this.x &&
            other.y == this.y
        } else {
            this === other
        }
    }

    /**
     * сравнение 2-х точек относительно друг-друга
     * индексы:
     * -2 : выше и левее
     * -1 : либо выше, либо левее
     *  0 : равны
     *  1 : ниже и правее
     *  2 : либо ниже, либо правее
     */
    operator fun compareTo(other: Position) : Int {
        // The checks run in this order, so a mixed case takes the first match: this (5, 5) and
        // other (3, 8) give -1 because x is smaller, not 2.
        return if (
            other.x < this.x &&
            other.y < this.y
        ) -2 else if (
            other.x < this.x ||
            other.y < this.y
        ) -1 else if (
            other.x == this.x &&
            other.y == this.y
        ) 0 else if (
            other.x > this.x &&
            other.y > this.y
        ) 1 else if (
            other.x > this.x ||
            other.y > this.y
        ) 2 else 0
    }
}
