/*
 * Stand-in for Facebook Login (com.facebook:facebook-login, a sign-in SDK, not rebuilt here): only the
 * members the project calls. The Facebook app is not on this host, so a login is always cancelled;
 * see README, Stand-ins.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
