/*
 * Keeps a process-wide registry of running Firebase Performance traces, keyed by a string id, so
 * separate call sites can start a trace, add metrics or attributes to it, and stop it later. Every
 * trace is named after a TraceKey's text, and the id defaults to that same text. Callers that pass
 * their own id can run several traces of one key at once. Metric, attribute and stop calls for an
 * id with no running trace do nothing.
 */
package com.norverex.android.base.util;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import app.logging.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class FirebasePerfUtil {
    private static final String logTag = FirebasePerfUtil.class.getSimpleName();

    private static final FirebasePerformance traceFactory = FirebasePerformance.getInstance();
    /**
     * Concurrent map from id to running trace, created with initial capacity 8, load factor 0.9
     * and concurrency level 1; entries are added on start and removed on stop.
     */
    private static ConcurrentHashMap<String, Trace> activeTraces = new ConcurrentHashMap<>(8, 0.9f, 1);

    public enum TraceKey {
        LOGON("Logon"),
        SPEEX_UPLOAD("Speex Upload"),
        V2_LOGON("V2 Logon"),
        V3_LOGON("V3 Logon"),
        RESUME("Reconnection");

        private final String text;

        TraceKey(final String text) {
            this.text = text;
        }

    }

    public enum TraceKeyParam {
        SUCCESS("Success"),
        CONNECTION_LOST("ConnectionLost"),
        BYTES("Bytes"),
        DURATION("Duration"),
        ERROR("Error");

        private final String text;

        TraceKeyParam(final String text) {
            this.text = text;
        }
    }

    public static void startTrace(TraceKey traceKey) {
        // Uses the key's text as the id, so this pairs with stopTrace(TraceKey) and with both
        // putAttribute overloads.
        startTrace(traceKey, traceKey.text);
    }

    public static void stopTrace(TraceKey traceKey) {
        stopTrace(traceKey.text);
    }

    public static void startTrace(TraceKey traceKey, String id) {
        final Trace newTrace = traceFactory.newTrace(traceKey.text);
        newTrace.start();
        // The trace is started before it is registered; putting it under an id already present
        // replaces that map entry.
        activeTraces.put(id, newTrace);
    }

    public static void incrementMetric(TraceKey traceKey, TraceKeyParam traceKeyParam) {
        incrementMetricBy(traceKey, traceKey.text, traceKeyParam, 1L);
    }

    public static void incrementMetricBy(TraceKey traceKey, String id, TraceKeyParam traceKeyParam, long incrementBy) {
        Logger.log(logTag, "incrementMetricForIdTraceBy: Trace: " + traceKey);
        // The lookup is by id, not by key; the key only appears in the log line.
        final Trace trace = activeTraces.get(id);
        if(trace != null) {
            trace.incrementMetric(traceKeyParam.text, incrementBy);
        }
    }

    public static void stopTrace(String id) {
        // Removing first means a repeated stop for the same id finds nothing, so stop is not
        // called on that trace again.
        final Trace remove = activeTraces.remove(id);
        if(remove != null) {
            remove.stop();
        }
    }

    public static void putAttribute(final TraceKey traceKey, TraceKeyParam traceKeyParam, boolean val) {
        putAttribute(traceKey, traceKeyParam, Boolean.toString(val));
    }

    public static void putAttribute(TraceKey traceKey, TraceKeyParam traceKeyParam, String val) {
        // Looks up by the key's text, so attributes reach only a trace that was started under the
        // default id.
        final Trace trace = activeTraces.get(traceKey.text);
        if(trace != null) {
            trace.putAttribute(traceKeyParam.text, val);
        }
    }
}
