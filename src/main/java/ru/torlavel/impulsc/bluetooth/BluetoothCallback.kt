/*
 * Listener for each averaged reading that BluetoothDialog passes on.
 */
package ru.torlavel.impulsc.bluetooth

interface BluetoothCallback {
    fun onRead(input: Int)
}
