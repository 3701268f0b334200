package com.norverex.android.gui.authentication.remote

/** Twitter's access-token answer, Base64-encoded whole (TwitterAuthImpl), sent on as the sign-in token. */
data class TwitterAccessToken(val token: String)
