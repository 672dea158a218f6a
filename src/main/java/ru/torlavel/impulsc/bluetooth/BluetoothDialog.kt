package ru.torlavel.impulsc.bluetooth

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList

class BluetoothDialog (
    private val inputStream: InputStream,
    private val outputStream: OutputStream
) : Thread() {
    companion object{
        /**
         * Shared by every instance; a failed read or write sets it back to false.
         */
        var isConnected = false
        // Games join and leave on the UI thread while the reader thread walks it.
        val bluetoothEntityHandler = CopyOnWriteArrayList<BluetoothCallback>()
    }

    @Throws(IOException::class)
    private fun sendMessage(msg: Byte) {
        outputStream.write(msg.toInt())
    }

    /**
     * Both slots start at -1, so nothing is passed on until the second slot holds a positive
     * value.
     */
    private val stabilization = arrayOf(-1, -1)
    private var index = 0

    override fun run() {
        try {
            // 0x36 is sent once, and 0x37 is sent before every read.
            sendMessage(0x36)
            while (true) {
                sendMessage(0x37)

                var int = inputStream.read()
                // The second byte of each reply is read and dropped.
                inputStream.read()
                isConnected = true
                // Values above 127 are folded back, so 200 becomes 56.
                if (int > 127) int = 256 - int
                stabilization[index] = int
                index = if (index + 1 >= stabilization.size) 0 else index + 1

                // Readings are passed on only when the latest stored value is positive
                if (stabilization.last() > 0) {
                    (stabilization.sum() / stabilization.size).let {
                        for (content in bluetoothEntityHandler){
                            content.onRead(it)
                        }
                    }
                }
                // Waits 30 ms between polls.
                sleep(30)
            }
        } catch (e: Exception) {
            isConnected = false
            Log.d("BluetoothFlow","Not connected anymore")
            // Closing the socket's streams closes the socket, so a dropped link leaves it free.
            try {
                inputStream.close()
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
