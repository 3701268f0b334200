package com.norverex.android.util;

import android.content.Context;

/**
 * Temporary placeholder of pending/.../util/DeepLinkRouter2.java (the older link router; cycle with
 * ActivityMain, which it starts, and the screens it opens, still in pending/): the members the main
 * screen and its dialogs call; it handles no link. Deleted when the real file comes in (P16).
 */
public final class DeepLinkRouter2 {

    public static boolean isHandledUrl(String _url, Context context) {
        return false;
    }

    public static int processUrl(String _url, Context context) {
        return -1;
    }

    public static int processUrlSilently(String url, Context context) {
        return -1;
    }
}
