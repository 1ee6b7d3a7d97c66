/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served): nothing
 * measures the connection, so it is handed back as it is.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
