/*
 * Listens for bond-state broadcasts and tells its BluetoothBond once a device named "STAND"
 * reaches BOND_BONDED.
 */
package ru.torlavel.impulsc.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BroadcastBonder(private val initiator: BluetoothBond): BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {
		Log.d("BluetoothBonderFlow", "${intent?.action} has been received.")

		when(intent?.action) {
			BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
				val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The match is made by name only. A missing bond-state extra yields the default,
				// which differs from BOND_BONDED, so it is ignored.
				if(("STAND" == device?.name)
					&& (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -39) == BluetoothDevice.BOND_BONDED)) {
					// Only the bond state is passed on, not the device.
					initiator.ready(BluetoothDevice.BOND_BONDED)
				}
			}
		}
	}
}
