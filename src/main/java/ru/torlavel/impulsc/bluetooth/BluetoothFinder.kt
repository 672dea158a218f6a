/*
 * Looks for a nearby device through a discovery scan. process cancels any running discovery,
 * registers a BroadcastFinder for found-device and bond-state broadcasts, then starts discovery.
 * The receiver calls ready with the device it accepts, which records the device and hands control
 * back to the flow. next then unregisters the receiver. It stores the device in the bundle for
 * BluetoothBond, or reports cant_find and ends the chain.
 */
package ru.torlavel.impulsc.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.bluetooth.flow.FlowCallback
import ru.torlavel.impulsc.bluetooth.flow.FlowProcess
import ru.torlavel.impulsc.bluetooth.flow.FlowResult

class BluetoothFinder(callback: FlowCallback) : FlowProcess(callback) {
    private var device: BluetoothDevice? = null
    private val broadcastReceiver = BroadcastFinder(this)

    override val state: Loading
        get() = Loading.FINDER

    override fun process(bundle: Map<String, Any?>): FlowResult {
        val context: Context = bundle["context"] as Context
        val bluetoothAdapter: BluetoothAdapter = bundle["bluetooth"] as BluetoothAdapter
        // Discovery is stopped first so that the scan below starts fresh.
        bluetoothAdapter.cancelDiscovery()
        listOf(
            IntentFilter(BluetoothDevice.ACTION_FOUND),
            IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            .forEach { context.registerReceiver(broadcastReceiver, it) }
        bluetoothAdapter.startDiscovery()
        return FlowResult.IN_PROCESS
    }

    fun ready(device: BluetoothDevice?) {
        this.device = device
        // A null device counts as a failure.
        result = if(device != null) FlowResult.SUCCESSFUL else FlowResult.ERROR
        callback.onReady(this)
    }

    override fun next(bundle: MutableMap<String, Any>): FlowProcess? {
        bundle["isFromBondedList"] = false
        val context: Context = bundle["context"] as Context
        // next runs after ready, after a timeout and from stopActions. Releasing the receiver here
        // covers every way the step ends.
        context.unregisterReceiver(broadcastReceiver)

        return if(device == null) {
            reportError(R.string.cant_find, context)
            null
        } else {
            // device is a mutable property, so the null check above does not smart-cast it and !!
            // is needed.
            bundle["device"] = device!!
            BluetoothBond(callback)
        }
    }
}
