/*
 * Stand-in for Facebook Login (com.facebook:facebook-login, a sign-in SDK, not rebuilt here): only the
 * members the project calls. The Facebook app is not on this host, so a login is always cancelled;
 * see README, Stand-ins.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
