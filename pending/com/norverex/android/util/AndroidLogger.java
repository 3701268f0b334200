/*
 * Forwards each Logger.LogSink call to android.util.Log at the matching level: warn, error, debug,
 * info and verbose go to Log.w, Log.e, Log.d, Log.i and Log.v, with tag and message passed
 * unchanged.
 */
package com.norverex.android.util;

import android.util.Log;

import com.norverex.common.Logger;

public class AndroidLogger implements Logger.LogSink {

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Only warn and error have Throwable overloads here; Log appends the cause's stack trace to
     * the message.
     */
    @Override
    public void warn(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    @Override
    public void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
