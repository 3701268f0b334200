/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.loginkit;

import com.belrorix.loginkit.exceptions.AccessTokenException;
import com.belrorix.loginkit.exceptions.LoginException;

/** Login with Snapchat: the Snapchat app is not on this host, so a grant always fails. */
public final class SnapLogin {
    SnapLogin() {}

    public void startTokenGrant(LoginResultCallback callback) {
        callback.onFailure(new LoginException("Snapchat is not available"));
    }

    public void fetchAccessToken(AccessTokenResultCallback callback) {
        callback.onFailure(new AccessTokenException("No Snapchat session"));
    }

    public boolean isUserLoggedIn() {
        return false;
    }
}
