/*
 * Builds the socket factory and trust manager the RPC client uses for TLS. When certificate
 * streams are given, they are loaded into a key store that becomes the only set of trust anchors.
 * When none are given, the platform's default CAs are used. Any failure is rethrown unchecked.
 */
package com.wellebex.servicegmu.rpc.https;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up of the RPC client: the given CA certificates, or the system's when none.
 */
public class HttpsUtils {

    /**
     * Holds the socket factory together with the trust manager that backs it.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore store = null;
            if (certificates != null && certificates.length > 0) {
                java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
                store = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store that entries can then be added to.
                store.load(null);
                int i = 0;
                for (InputStream in : certificates) {
                    // Each certificate gets its own alias (ca0, ca1, ...), so no certificate
                    // replaces another.
                    store.setCertificateEntry("ca" + i++, cf.generateCertificate(in));
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store here means the platform's default trusted CAs.
            tmf.init(store);
            X509TrustManager tm = null;
            // If several X509 managers come back, the last one is kept.
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) {
                    tm = (X509TrustManager) t;
                }
            }
            SSLContext ctx = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered; null randomness
            // means the default source is used.
            ctx.init(null, new TrustManager[]{tm}, null);
            SSLParams p = new SSLParams();
            p.sSLSocketFactory = ctx.getSocketFactory();
            p.trustManager = tm;
            return p;
        } catch (Exception e) {
            throw new IllegalStateException("TLS set-up failed", e);
        }
    }
}
