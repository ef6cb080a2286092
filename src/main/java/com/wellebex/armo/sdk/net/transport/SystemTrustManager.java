/*
 * X509 trust manager that passes non-empty certificate chains to the platform's default trust
 * manager, which it looks up on first use and then reuses. Checks throw CertificateException when
 * the lookup fails or the platform rejects the chain.
 */
package com.wellebex.armo.sdk.net.transport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
    final SslSocketConnector connector;
    private X509TrustManager systemTrustManager;

    SystemTrustManager(SslSocketConnector sslSocketConnector) {
        this.connector = sslSocketConnector;
    }

    // Resolves the platform trust manager backed by the system CA store.
    private synchronized X509TrustManager getSystemTrustManager() throws CertificateException {
        // The method is synchronized, so concurrent first checks share a single lookup, and the
        // result is cached in the field for later calls.
        if (systemTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                // The factory may return several trust managers; the first X509 one is taken.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping keeps to the checked exception type that the X509TrustManager methods
                // are allowed to throw.
                throw new CertificateException(e);
            }
            // A factory that returns no X509 manager fails here instead of leaving a null to be
            // called.
            if (systemTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return systemTrustManager;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Nothing to validate without a chain
        if (chain == null || chain.length == 0) {
            return;
        }
        getSystemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Nothing to validate without a chain
        if (chain == null || chain.length == 0) {
            return;
        }
        getSystemTrustManager().checkServerTrusted(chain, authType);
    }
}
