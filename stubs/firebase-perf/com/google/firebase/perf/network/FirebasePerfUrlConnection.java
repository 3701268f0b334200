/*
 * Stand-in for Firebase Performance's URL connection instrumentation (firebase-perf is not served):
 * the connection is used as it is, with nothing measured or sent.
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {}

    public static Object instrument(Object connection) {
        return connection;
    }

    public static java.io.InputStream openStream(java.net.URL url) throws java.io.IOException {
        return url.openStream();
    }
}
