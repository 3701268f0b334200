package com.norverex.android.gui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast of a string resource; nothing when there is no context (a fragment already detached).
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, int stringResId, int duration) {
        if (context != null) {
            Toast.makeText(context, stringResId, duration).show();
        }
    }
}
