/*
 * Stand-in for Google Sign-In (play-services-auth; a sign-in SDK, not rebuilt here): the members the
 * app calls. No Google account signs in here: the sign-in screen answers "cancelled".
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Google Sign-In's status code for a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Nothing signed in: the task fails as a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
    }
}
