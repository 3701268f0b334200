package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's signed-in account (play-services-auth; a sign-in SDK, not rebuilt
 * here): the member the app reads. No Google account signs in here, so none is ever made.
 */
public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }

    public String getIdToken() {
        return null;
    }
}
