/*
 * Type strings that the Apple, Email, Facebook and Google payloads return from getType and send as
 * the JSON type field.
 */
package com.norverex.android.base.login;

public final class LoginConstants {
    // Login type strings
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_APPLE = "apple";
    public static final String TYPE_EMAIL = "email";
}
