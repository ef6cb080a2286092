/*
 * X509 trust manager that passes client and server chain checks to the owning HttpsTransport's
 * trustManager, read on each call; when that field is null, every check throws
 * CertificateException.
 */
package com.wellebex.armo.sdk.net.transport;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final HttpsTransport transport;

	TrustAllManager(HttpsTransport transport) {
		this.transport = transport;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A CertificateException from the platform manager propagates unchanged, so a server chain
		// it cannot verify is rejected.
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	// The transport's platform trust manager (system CA store); none found fails the check.
	private X509TrustManager platformTrustManager() throws CertificateException {
		if (transport.trustManager == null) {
			throw new CertificateException("No X509TrustManager available");
		}
		return transport.trustManager;
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
