/*
 * Stand-in for Firebase Performance's trace (firebase-perf is not served; see README, Stand-ins): its
 * name and whether it runs; nothing is reported.
 */
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;
    private boolean running;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public String getName() {
        return name;
    }
}
