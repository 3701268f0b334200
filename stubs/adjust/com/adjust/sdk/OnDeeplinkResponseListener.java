package com.adjust.sdk;

import android.net.Uri;

/** Stand-in for the Adjust SDK's deferred deep link listener (see Adjust): true lets the SDK open the link itself. */
public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
