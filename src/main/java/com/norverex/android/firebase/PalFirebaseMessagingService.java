package com.norverex.android.firebase;

import android.content.Context;

import com.norverex.common.Logger;

/**
 * Temporary placeholder of pending/.../firebase/PalFirebaseMessagingService.java (GUIDE §3): only
 * sendStoredPushToken, which the built sign-in (SignInController) calls after a login. The real
 * service waits for Firebase Messaging and Instance ID (not served) and for the news feed's
 * notification controller (NewsFeedRepository, not built); until then no FCM token exists to send.
 * The commit that brings the real file in deletes this one.
 */
public class PalFirebaseMessagingService {

    public static void sendStoredPushToken(final Context context) {
        Logger.debug("PalFirebaseMessagingService", "sendPushTokenForLoggedInUser - no FCM token here");
    }
}
