/*
 * Stand-in for Firebase Performance (firebase-perf is not served; see README, Stand-ins): the entry
 * point the main screen calls. A trace is started and stopped; nothing is measured or sent.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }
}
