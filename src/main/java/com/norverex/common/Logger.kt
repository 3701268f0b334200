package com.norverex.common

/**
 * There are 4 levels of logging: debug, info, warn, fatal.
 *
 * Every level is disabled by default and has to be enabled through its setter.
 *
 * The logging is just ignored unless a [LogSink] is set.
 */
object Logger {
    private val pendingLogs = mutableListOf<Any>()
    private var sink : LogSink? = null
    private var debugEnabled = false
    private var infoEnabled = false
    private var warnEnabled = false
    private var fatalEnabled = false

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun setInfoEnabled(enabled: Boolean) {
        infoEnabled = enabled
    }

    @JvmStatic
    fun setWarnEnabled(enabled: Boolean) {
        warnEnabled = enabled
    }

    @JvmStatic
    fun setFatalEnabled(enabled: Boolean) {
        fatalEnabled = enabled
    }

    /**
     * Passing null stops all output. Calls made while no sink is set are dropped.
     */
    @JvmStatic
    fun setLogSink(logSink : LogSink?){
        sink = logSink
    }

    /**
     * Every entry point below drops the message when its level is off or no sink is set. The tag
     * gains a "Norverex:" prefix, so "Net" reaches the sink as "Norverex:Net".
     */
    @JvmStatic
    fun debug(tag: String, message: String) {
        if (debugEnabled) {
            sink?.debug("Norverex:$tag", message)
        }
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        if (infoEnabled) {
            sink?.info("Norverex:$tag", message)
        }
    }

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable) {
        if (infoEnabled) {
            sink?.error("Norverex:$tag", message, e)
        }
    }

    /**
     * trace is switched by the debug flag; there is no separate trace level.
     */
    @JvmStatic
    fun trace(tag: String, message: String) {
        if (debugEnabled) {
            sink?.trace("Norverex:$tag", message)
        }
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        if (warnEnabled) {
            sink?.warn("Norverex:$tag", message)
        }
    }

    /**
     * Both fatal overloads share one switch; this one has no throwable.
     */
    @JvmStatic
    fun fatal(tag: String, message: String) {
        if (fatalEnabled) {
            sink?.fatal("Norverex:$tag", message)
        }
    }

    @JvmStatic
    fun fatal(tag: String, message: String, tr: Throwable) {
        if (fatalEnabled) {
            sink?.fatal("Norverex:$tag", message, tr)
        }
    }

    interface LogSink {
        fun debug(tag: String, message: String)
        fun info(tag: String, message: String)
        fun error(tag: String, message: String, e : Throwable)
        fun warn(tag: String, message: String)
        fun fatal(tag: String, message: String)
        fun fatal(tag: String, message: String, tr: Throwable)
        fun trace(tag: String, message: String)
    }
}
