/*
 * Static entry points that each turn two strings into a LoginRequest; the email variant also takes
 * an online-state integer. LoginController.loginWith accepts the result and wraps it in a
 * SecurityLoginRequest before sending it, so the payload choice here decides the type field the
 * server sees.
 */
package com.norverex.android.base.login;

public class LoginRequestFactory {

    public static LoginRequest createSessionRequest(String s, String p) {
        return new TwitterLoginMethod(s, p);
    }

    public static LoginRequest createFacebookRequest(String s, String p) {
        return new FacebookLoginRequest(s, p);
    }

    public static LoginRequest createLegacyRequest(String s, String p) {
        return new SnapchatLoginMethod(s, p);
    }

    public static LoginRequest createGoogleRequest(String s, String p) {
        return new GoogleLoginRequest(s, p);
    }

    public static LoginRequest createAppleRequest(String s, String p) {
        return new AppleLoginRequest(s, p);
    }

    public static LoginRequest createEmailRequest(String s, String p, int o) {
        return new EmailLoginRequest(s, p, o);
    }
}
