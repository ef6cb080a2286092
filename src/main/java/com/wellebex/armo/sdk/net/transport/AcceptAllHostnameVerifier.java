/*
 * Hostname verifier that forwards every check to the owning HttpsTransport's hostnameVerifier
 * field, read on each call so a reassigned verifier applies immediately.
 */
package com.wellebex.armo.sdk.net.transport;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

	final HttpsTransport transport;

	AcceptAllHostnameVerifier(HttpsTransport transport) {
		this.transport = transport;
	}

	@Override
	public final boolean verify(String host, SSLSession session) {
		return transport.hostnameVerifier.verify(host, session);
	}
}
