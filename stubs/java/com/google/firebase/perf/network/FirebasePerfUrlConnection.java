// Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf is not served by Maven
// Central): hands the connection back as it is, without tracing.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
