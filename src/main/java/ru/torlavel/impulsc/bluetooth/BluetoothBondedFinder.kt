/*
 * Looks for an already paired device named "STAND" without running discovery. If one is found, the
 * step is SUCCESSFUL and next passes that device to BluetoothConnector with isFromBondedList set,
 * so a failed connection falls back to searching. Otherwise the step is SKIP and next goes
 * straight to BluetoothFinder.
 */
package ru.torlavel.impulsc.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.bluetooth.flow.FlowCallback
import ru.torlavel.impulsc.bluetooth.flow.FlowProcess
import ru.torlavel.impulsc.bluetooth.flow.FlowResult
import ru.torlavel.impulsc.bluetooth.flow.FlowResult.*

class BluetoothBondedFinder (
    callback : FlowCallback
) : FlowProcess(callback) {

    private var device : BluetoothDevice? = null
    override fun process(bundle : Map<String, Any?>) : FlowResult {
        val adapter: BluetoothAdapter = bundle["bluetooth"] as BluetoothAdapter

        // If several paired devices share the name, the first one wins.
        adapter.bondedDevices.filter { it.name == "STAND" }
            .let { if(it.isNotEmpty()) device = it.first() }
        adapter.cancelDiscovery()
        result = if(device != null) SUCCESSFUL else SKIP
        return result
    }

    override fun next(bundle : MutableMap<String, Any>) : FlowProcess? {
        if (result!= SUCCESSFUL) return BluetoothFinder(callback)
        // device is non-null here because SUCCESSFUL is set only when a device was found.
        bundle["device"] = device!!
        bundle["isFromBondedList"] = true
        return BluetoothConnector(callback)
    }

    override val state : Loading get() = Loading.BONDED_FINDER
}
