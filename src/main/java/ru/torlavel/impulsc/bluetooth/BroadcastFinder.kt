/*
 * Receives discovery and bond-state broadcasts for BluetoothFinder and hands it the first matching
 * device it sees named "STAND".
 */
package ru.torlavel.impulsc.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BroadcastFinder(private val initiator: BluetoothFinder): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("BluetoothFlow", "${intent?.action} has been received.")
        when(intent?.action) {
            BluetoothDevice.ACTION_FOUND -> {
                val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices are matched by their advertised name only. Devices with no name never
                // match.
                if("STAND" == device?.name) {
					initiator.ready(device)
				}
            }
			// A "STAND" device that becomes bonded while the scan runs is accepted too.
			BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
				val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(("STAND" == device?.name)
					&& (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE) == BluetoothDevice.BOND_BONDED)) {
					initiator.ready(device)
				}
			}
        }
    }
}
