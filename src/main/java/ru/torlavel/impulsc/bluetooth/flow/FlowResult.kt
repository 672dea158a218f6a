/*
 * Outcome of a step. In BluetoothFlow, only IN_PROCESS makes the chain wait.
 */
package ru.torlavel.impulsc.bluetooth.flow

enum class FlowResult {
    SUCCESSFUL, IN_PROCESS, SKIP, ERROR
}
