package ru.torlavel.impulsc.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.R
import ru.torlavel.impulsc.bluetooth.flow.FlowCallback
import ru.torlavel.impulsc.bluetooth.flow.FlowProcess
import ru.torlavel.impulsc.bluetooth.flow.FlowResult
import ru.torlavel.impulsc.bluetooth.flow.FlowResult.*

class BluetoothConnector(
    callback : FlowCallback
) : FlowProcess(callback) {
    var job: Job? = null
    private var socket: BluetoothSocket? = null
    // connect() runs on the IO dispatcher.
    inner class SocketConnector(private val device: BluetoothDevice) {
        // The socket being connected: closing it is what ends a connect() that still blocks.
        var connecting : BluetoothSocket? = null
        // Returns the connected socket, or null if the connection failed
        suspend fun connect() : BluetoothSocket? {
            return withContext(Dispatchers.IO){
                var socket : BluetoothSocket? = null
                try {
                    // This is the standard Serial Port Profile UUID.
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
                    connecting = socket
                    // connect() blocks until it connects or fails, which is why it runs on
                    // Dispatchers.IO.
                    socket.connect()
                } catch (e: IOException) {
                    e.printStackTrace()
                    try {
                        socket?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    socket = null
                }
                socket
            }
        }
    }
    var bluetoothConnector: SocketConnector? = null
    override fun process(bundle : Map<String, Any?>) : FlowResult {
        val device: BluetoothDevice = bundle["device"] as BluetoothDevice
        bluetoothConnector = SocketConnector(device)
        job = (bundle["context"] as LifecycleOwner).lifecycleScope.launch{
            // A timeout also yields null, so it is treated the same as a failed connect.
            socket = withTimeoutOrNull(timeout) {
                bluetoothConnector!!.connect()
            }
            // A connect that next() cancelled and closed ends here, so it reports nothing.
            ensureActive()
            if(socket != null) {
                ready(SUCCESSFUL)
            }
            else
                ready(ERROR)
        }
        return IN_PROCESS
    }

    override fun next(bundle : MutableMap<String,Any>) : FlowProcess? {
        if (result == ERROR || socket == null){
            // This stops a connect attempt that is still running, so it cannot report later, and
            // closes its socket, which ends a blocked connect() and drops one that connected late.
            job?.cancel(CancellationException("Timed out"))
            try {
                bluetoothConnector?.connecting?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Devices taken from the bonded list get another try through discovery; any other
            // device ends the flow with an error.
            if (bundle["isFromBondedList"] as Boolean) return BluetoothFinder(callback)
            reportError(R.string.cant_connect, bundle["context"] as Context)
            return null
        }
        // The socket stays open; its streams now belong to the reader thread.
        BluetoothDialog(socket!!.inputStream, socket!!.outputStream).start()
        successfullyFinish(bundle["context"] as Context)
        return null
    }

    override val state : Loading get() = Loading.CONNECTOR

    private fun ready(flowResult : FlowResult){
        result=flowResult
        callback.onReady(this)
    }
}
