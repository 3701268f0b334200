/*
 * Stand-in for Facebook Login (com.facebook:facebook-login, a sign-in SDK, not rebuilt here): only the
 * members the project calls. The Facebook app is not on this host, so a login is always cancelled;
 * see README, Stand-ins.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** No Facebook app answers here: the registered callback hears that the login was cancelled. */
    public void logIn(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
