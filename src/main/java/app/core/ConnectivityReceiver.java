/*
 * Broadcast receiver that turns connectivity-change and radio-powered broadcasts into calls on a
 * NetworkStateListener. Any other action is ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.NetworkStateListener;

public final class ConnectivityReceiver extends BroadcastReceiver {
	public static final String RECEIVER_TAG = ConnectivityReceiver.class.getName();

	public final NetworkStateListener callback;

	public ConnectivityReceiver(NetworkStateListener callback) {
		this.callback= callback;
	}

	/**
	 * Process several types of intents related to the network state, and notify the callback.
	 */
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action= intent.getAction();
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			Boolean noConnectivity= Boolean.FALSE;
			// Without extras, or without the noConnectivity key, the device is reported as
			// connected.
			if (intent.getExtras() != null) {
				noConnectivity= intent.getExtras().getBoolean("noConnectivity");
			}
			callback.onConnectivityChanged(! noConnectivity);
		} else if ("com.google.analytics.RADIO_POWERED".equals(action)) {
			// A radio-powered broadcast carrying an extra keyed by RECEIVER_TAG is ignored.
			if (! intent.hasExtra(RECEIVER_TAG)) {
				callback.onRadioPowered();
			}
		}
	}
}
