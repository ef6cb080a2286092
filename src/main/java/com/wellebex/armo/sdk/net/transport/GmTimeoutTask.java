/*
 * Timer task that, on timeout, notifies the GmSslTransport's callback through onGmTimeOut and does
 * nothing when that callback is null.
 */
package com.wellebex.armo.sdk.net.transport;

import com.wellebex.armo.sdk.common.timer.TimeoutTask;

final class GmTimeoutTask extends TimeoutTask {
	final GmSslTransport transport;

	GmTimeoutTask(GmSslTransport transport) {
		this.transport = transport;
	}

	@Override
	public final void onTimeout() {
		if (this.transport.callback != null) {
			this.transport.callback.onGmTimeOut();
		}
	}
}
