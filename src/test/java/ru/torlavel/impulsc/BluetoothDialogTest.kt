package ru.torlavel.impulsc

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.torlavel.impulsc.bluetooth.BluetoothCallback
import ru.torlavel.impulsc.bluetooth.BluetoothDialog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class BluetoothDialogTest {
    @Test fun foldsHighValuesAndAveragesTheLastTwoReadings() {
        val readings = mutableListOf<Int>()
        val callback = object : BluetoothCallback { override fun onRead(input: Int) { readings += input } }
        val sent = ByteArrayOutputStream()
        BluetoothDialog.bluetoothEntityHandler += callback
        try {
            // Replies are two bytes; the second is dropped. 200 folds to 56.
            val replies = listOf(200, 0, 100, 0, 10, 0).iterator()
            val input = object : InputStream() {
                override fun read() = if (replies.hasNext()) replies.next() else throw IOException("link lost")
            }
            val dialog = BluetoothDialog(input, sent)
            dialog.start()
            dialog.join(5000)
        } finally {
            BluetoothDialog.bluetoothEntityHandler -= callback
        }
        // Nothing until both slots hold a reading, then the average of the two.
        assertEquals(listOf((56 + 100) / 2, (10 + 100) / 2), readings)
        assertEquals(listOf(0x36, 0x37, 0x37, 0x37, 0x37), sent.toByteArray().toList().map { it.toInt() })
        // A failed read ends the dialog and the connection.
        assertEquals(false, BluetoothDialog.isConnected)
    }
}
