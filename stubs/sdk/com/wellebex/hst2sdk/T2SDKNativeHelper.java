/*
 * Stand-in for the vendor's native national-crypto (GM) SSL library (hst2sdk, JNI), which is not
 * available. It keeps the configuration it is given and reports that no GM-SSL link can be
 * opened, so the app falls back to its plain SSL link as it does when a GM site fails.
 */
package com.wellebex.hst2sdk;

public class T2SDKNativeHelper {
    private static String config;

    /** Applies the library configuration. */
    public static void a(String nativeConfig) {
        config = nativeConfig;
    }

    public static String getConfig() {
        return config;
    }

    /** Opens a GM-SSL link: never possible without the native library. */
    public static boolean connect(String host, int port, T2SDKCallback callback) {
        return false;
    }

    public static boolean send(byte[] data, int length) {
        return false;
    }

    public static void close() {
    }
}
