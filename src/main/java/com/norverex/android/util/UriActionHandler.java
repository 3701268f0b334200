/*
 * Callback contract for acting on an action string and a Uri within a given Context.
 */
package com.norverex.android.util;

import android.content.Context;
import android.net.Uri;

public interface UriActionHandler {

    public void handle(Context context, String action, Uri uri);
}
