/*
 * Stand-in for Firebase Dynamic Links (firebase-dynamic-links is not served, and the service is shut
 * down; see README, Stand-ins): no link resolves, so each lookup succeeds with no link data and the
 * caller handles the intent itself.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.forResult(null);
    }
}
