/*
 * Receives T2SDK events for a GmSslTransport: connect, register and close events are ignored. Each
 * received packet has its length logged at error level and its array stored in
 * transport.receivedData, replacing the previous one.
 */
package com.wellebex.armo.sdk.net.transport;

import android.util.Log;

import com.wellebex.armo.sdk.interfaces.net.NetworkConnection;
import com.wellebex.hst2sdk.T2SDKCallback;

final class ResponseCallback implements T2SDKCallback {
	final GmSslTransport transport;

	ResponseCallback(GmSslTransport transport) {
		this.transport = transport;
	}

	@Override
	public final void OnConnect() {
	}

	@Override
	public final void OnRegister() {
	}

	@Override
	public final void OnClose() {
	}

	@Override
	public final void OnReceived(int messageNo, byte[] data, int length) {
		Log.e(NetworkConnection.TAG, "OnReceived: 回包字节数组长度" + length);
		transport.receivedData = data;
	}
}
