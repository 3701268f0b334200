/*
 * Stand-in for Google Sign-In (play-services-auth; a sign-in SDK, not rebuilt here): the members the
 * app calls. No Google account signs in here: the sign-in screen answers "cancelled".
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** The intent of the sign-in screen; no app here answers it. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
