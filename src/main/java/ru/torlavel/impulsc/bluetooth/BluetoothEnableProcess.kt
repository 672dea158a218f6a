/*
 * First step of the connection chain: it makes sure the Bluetooth adapter from the bundle is on.
 * If the adapter is already enabled, process finishes at once with SUCCESSFUL. Otherwise it shows
 * a dialog and returns IN_PROCESS. The positive button launches the system enable request and
 * pauses the flow timer. Cancelling the dialog ends the step with ERROR. The request's outcome
 * comes back through ready, which BluetoothFlow.onBluetoothEnableIntent calls. next then moves on
 * to BluetoothBondedFinder, or reports cant_enable and ends the chain.
 */
package ru.torlavel.impulsc.bluetooth

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.bluetooth.flow.FlowCallback
import ru.torlavel.impulsc.bluetooth.flow.FlowProcess
import ru.torlavel.impulsc.bluetooth.flow.FlowResult

class BluetoothEnableProcess(callback: FlowCallback, private val activityResult: ActivityResultLauncher<Intent>) : FlowProcess(callback) {

    override val state: Loading
        get() = Loading.ENABLING

    override fun process(bundle: Map<String, Any?>): FlowResult {
        val bluetoothAdapter: BluetoothAdapter = bundle["bluetooth"] as BluetoothAdapter
        if(bluetoothAdapter.isEnabled) {
            // The result is stored as well as returned, so that next sees SUCCESSFUL.
            result = FlowResult.SUCCESSFUL
            return FlowResult.SUCCESSFUL
        }
        val context: Context = bundle["context"] as Context
		val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.dialog_enable_promt))
            .setPositiveButton(context.getString(R.string.dialog_enable_answer)) { _, _ ->
                activityResult.launch(intent)
                // The timer is paused so that the step does not time out while the system request
                // is on screen.
                callback.pauseTimer()
            }
            .setOnCancelListener {
                ready(FlowResult.ERROR)
            }
            .create().show()

        // IN_PROCESS makes BluetoothFlow start a countdown for the ENABLING timeout. If the
        // countdown ends first, next runs with result still at its default of ERROR.
        return FlowResult.IN_PROCESS
    }

    fun ready(flowResult: FlowResult) {
        result = flowResult
        callback.onReady(this)
    }

    override fun next(bundle: MutableMap<String, Any>): FlowProcess? {
        val bluetoothAdapter: BluetoothAdapter = bundle["bluetooth"] as BluetoothAdapter
        // Both checks must fail to stop the chain. For example, after a timeout the result is
        // ERROR, but if the user has turned Bluetooth on meanwhile, the chain still goes on.
        if(result != FlowResult.SUCCESSFUL && !bluetoothAdapter.isEnabled) {
            val context: Context = bundle["context"] as Context
            reportError(R.string.cant_enable, context)
            return null
        }
        return BluetoothBondedFinder(callback)
    }
}
