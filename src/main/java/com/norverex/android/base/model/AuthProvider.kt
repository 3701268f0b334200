/*
 * Sign-in providers, each paired with its display text.
 */
package com.norverex.android.base.model

enum class AuthProvider(val text: String) {
    APPLE("Apple"),
    TWITTER("Twitter"),
    GOOGLE("Google"),
    SNAPCHAT("Snaphat"),
    FACEBOOK("Facebook"),
    NORVEREX("Norverex")
}
