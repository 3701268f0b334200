package com.norverex.core;

import com.norverex.common.Logger;

/**
 * Android-style log calls of the core classes, passed on to {@link Logger}: d is debug, e is fatal, w is warn, v is trace.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void e(String tag, String message) {
        Logger.fatal(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        Logger.fatal(tag, message, tr);
    }

    public static void w(String tag, String message) {
        Logger.warn(tag, message);
    }

    public static void v(String tag, String message) {
        Logger.trace(tag, message);
    }
}
