/*
 * Android broadcast receiver that reads the Wi-Fi and mobile network states and reports a status
 * code to its owning connection. The codes are 2 for mobile only, 0 for no network and 1 for
 * Wi-Fi.
 */
package com.wellebex.armo.sdk.interfaces.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 根据WIFI/移动网络状态通知网络切换
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	/**
	 * Connection notified through onNetworkStatus; fixed at construction.
	 */
	final NetworkConnection owner;

	NetworkChangeReceiver(NetworkConnection connection) {
		this.owner = connection;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both states start as DISCONNECTED, so a missing NetworkInfo counts as not connected.
		NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
		NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;

		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			wifi = networkInfo.getState();
		}
		networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			mobile = networkInfo.getState();
		}
		// 状态：2-移动网络，0-无网络，1-WIFI
		if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {
			owner.onNetworkStatus(2);
			return;
		}
		if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile) {
			owner.onNetworkStatus(0);
			return;
		}

		// Reached only when Wi-Fi is connected; Wi-Fi wins even if mobile is also connected.
		if ((wifi != null) && (NetworkInfo.State.CONNECTED == wifi)) {
			owner.onNetworkStatus(1);
		}
	}
}
