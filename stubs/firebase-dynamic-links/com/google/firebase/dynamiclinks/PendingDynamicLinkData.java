/*
 * Stand-in for Firebase Dynamic Links' resolved link (firebase-dynamic-links is not served; see
 * README, Stand-ins).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
