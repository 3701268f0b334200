/*
 * Stand-in for the rest of the com.rentavik ad-network adaptor library, which no registry serves.
 * Only the members the project calls; see README, Stand-ins.
 */
package com.rentavik.lib.util;

import android.util.Log;

import java.text.MessageFormat;

/** Debug log with MessageFormat patterns ({0}, {1}, ...). */
public final class LoggerExt {
    private static final LoggerExt INSTANCE = new LoggerExt();

    private LoggerExt() {}

    public static LoggerExt getInstance() {
        return INSTANCE;
    }

    public void logDebug(String tag, String pattern, Object... args) {
        Log.d(tag, MessageFormat.format(pattern, args));
    }
}
