package com.norverex.android.gui.authentication.remote

data class TwitterRequestToken(val token: String, val tokenSecret: String, val callbackConfirmed: Boolean)
