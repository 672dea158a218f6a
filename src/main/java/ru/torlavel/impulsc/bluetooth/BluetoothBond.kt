/*
 * Pairs a Bluetooth device as one step of a flow. process registers a bond-state receiver, pauses
 * the callback's timer and asks the user in a dialog before pairing starts, then returns
 * IN_PROCESS. ready records SUCCESSFUL or ERROR and notifies the callback. next unregisters the
 * receiver and moves on to BluetoothConnector only if the device is actually bonded, so process
 * must run first.
 */
package ru.torlavel.impulsc.bluetooth

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.util.Log
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.bluetooth.flow.FlowCallback
import ru.torlavel.impulsc.bluetooth.flow.FlowProcess
import ru.torlavel.impulsc.bluetooth.flow.FlowResult
import ru.torlavel.impulsc.bluetooth.flow.FlowResult.*

class BluetoothBond(
    callback : FlowCallback
) : FlowProcess(callback) {
    private val broadcastReceiver = BroadcastBonder(this)

    override fun process(bundle : Map<String, Any?>) : FlowResult {
        val device: BluetoothDevice = bundle["device"] as BluetoothDevice
        val context = bundle["context"] as Context


        context.registerReceiver(broadcastReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        // The timer stays paused while the dialog waits for the user and is resumed only from the
        // positive button.
        callback.pauseTimer()
        Log.d("BluetoothFlow", "process?? Again??")
        AlertDialog.Builder(context).apply {
            setMessage(context.getString(R.string.dialog_find_promt))
            setPositiveButton(context.getString(R.string.dialog_find_answer)) { _, _ ->
                device.setPin("1234".toByteArray())
                if(!device.createBond()) {
                    // When createBond returns false, pairing did not start; -39 never equals
                    // BOND_BONDED, so ready records ERROR.
                    ready(-39)
                }
                callback.resumeTimer()
            }
            // Cancelling the dialog ends the step as ERROR.
            setOnCancelListener{
                ready(-39)
            }

        }.create().show()

        return IN_PROCESS
    }

    override fun next(bundle : MutableMap<String,Any>) : FlowProcess? {
        val device: BluetoothDevice = bundle["device"] as BluetoothDevice
        val context = bundle["context"] as Context

        context.unregisterReceiver(broadcastReceiver)
        // The decision uses the device's current bond state, not the recorded result.
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            return BluetoothConnector(callback)
        } else {
            reportError(R.string.cant_bound, context)
            return null
        }

    }
    override val state : Loading get() = Loading.BOND

    fun ready(status : Int){
        // Only BOND_BONDED counts as success; every other status becomes ERROR.
        result = if(status == BluetoothDevice.BOND_BONDED){
            SUCCESSFUL
        }else{
            ERROR
        }
        callback.onReady(this)
    }

}
