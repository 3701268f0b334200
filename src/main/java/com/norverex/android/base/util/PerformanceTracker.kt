package com.norverex.android.base.util

import android.os.SystemClock
import com.norverex.common.Logger

/**
 * Named performance traces (sign-in timing): a trace runs from startTrace to stopTrace and carries
 * the attributes put on it meanwhile; a stopped trace is logged with its duration. Firebase
 * Performance, which a device build would report to, is not served; the traces stay in the log.
 */
object PerformanceTracker {
    enum class TraceName { V3_LOGON, LOGIN_SCREEN_TIME }

    enum class TraceAttribute { SUCCESS, ERROR, TYPE }

    private class Trace(val start: Long = SystemClock.elapsedRealtime(), val attributes: MutableMap<TraceAttribute, String> = mutableMapOf())

    private val traces = mutableMapOf<TraceName, Trace>()

    @Synchronized
    fun startTrace(name: TraceName) {
        traces[name] = Trace()
    }

    /** Ignored when the trace is not running. */
    @Synchronized
    fun putAttribute(name: TraceName, attribute: TraceAttribute, value: String) {
        traces[name]?.attributes?.put(attribute, value)
    }

    fun putBooleanAttribute(name: TraceName, attribute: TraceAttribute, value: Boolean) =
        putAttribute(name, attribute, value.toString())

    @Synchronized
    fun stopTrace(name: TraceName) {
        val trace = traces.remove(name) ?: return
        Logger.debug("PerformanceTracker", "$name ${SystemClock.elapsedRealtime() - trace.start} ms ${trace.attributes}")
    }
}
