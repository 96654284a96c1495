/*
 * Stores in a static field the wall-clock time of the latest Bluetooth connect broadcast, and
 * MediaButtonIntentReceiver reads it to ignore presses within 3000 ms.
 */
package com.media.music.pservices;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothConnectedReceiver extends BroadcastReceiver {
	private static long lastConnectTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BtConnectedReceiver", "onreceive: " + intent);
		if(intent != null) {
			boolean isBluetoothConnectedEvent = true;
			// ACL_CONNECTED always counts; any other action counts only if its state extra, -1
			// when absent, is connecting or connected.
			if(!"android.bluetooth.device.action.ACL_CONNECTED".equals(intent.getAction())) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				isBluetoothConnectedEvent =state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_CONNECTED;
			}
			if(isBluetoothConnectedEvent) {
				lastConnectTime = System.currentTimeMillis();
			}
		}
	}

	public static long getLastConnectTime() {
		return lastConnectTime;
	}
}
