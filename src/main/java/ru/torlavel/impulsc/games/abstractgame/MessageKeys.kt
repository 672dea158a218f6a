/*
 * Keys of the control map shared between input callbacks and games.
 */
package ru.torlavel.impulsc.games.abstractgame

enum class MessageKeys(val key: String) {
    MOTION_EVENT_POS_X("pos_x"), MOTION_EVENT_POS_Y("pos_y"), BLUETOOTH_UPDATE("bluetooth")
}
