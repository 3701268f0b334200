package com.norverex.android.gui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast of a string resource; nothing when there is no context (a fragment already detached).
 * Callers off the main thread (the profile editor's save answer, on the socket's thread) have it posted there.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, int stringResId, int duration) {
        if (context != null) {
            final Runnable toast = () -> Toast.makeText(context, stringResId, duration).show();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                toast.run();
            } else {
                new Handler(Looper.getMainLooper()).post(toast);
            }
        }
    }
}
