/*
 * Adapts the core Log.Logger interface to Android logging, passing each tag and message straight
 * to the android.util.Log method of the same level.
 */
package com.norverex.android.util;

import com.norverex.core.Log;

public class Logger implements Log.Logger {

    public Logger() {
    }

    @Override
    public void v(String aTag, String aMessage) {
        android.util.Log.v(aTag, aMessage);
    }

    @Override
    public void d(String aTag, String aMessage) {
        android.util.Log.d(aTag, aMessage);
    }

    @Override
    public void w(String aTag, String aMessage) {
        android.util.Log.w(aTag, aMessage);
    }

    @Override
    public void e(String aTag, String aMessage) {
        android.util.Log.e(aTag, aMessage);
    }

    @Override
    public void e(String aTag, String aMessage, Throwable e) {
        // Entries with a Throwable go through android.util.Log.e, so they appear at error level.
        android.util.Log.e(aTag, aMessage, e);
    }

    /**
     * The instance holds no state, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }
}
