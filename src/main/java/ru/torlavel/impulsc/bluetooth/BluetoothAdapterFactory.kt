package ru.torlavel.impulsc.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

object BluetoothAdapterFactory {
    /**
     * The device's adapter, or null where the device has no Bluetooth.
     */
    fun getDefaultAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}
