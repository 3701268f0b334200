package com.norverex.android.gui.authentication.fragment

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import auth.AppleSignInResult

/**
 * Watches the Apple sign-in page for its redirect (query response mode): a `code` is the
 * authorization code, `error=user_cancelled_authorize` a cancel, any other error a failure. Pages
 * of Apple's own host load as usual.
 */
class AppleSignInWebViewClient(
    private val onResult: (AppleSignInResult) -> Unit
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        if (url.host == "appleid.apple.com") {
            return false
        }
        val code = url.getQueryParameter("code")
        val error = url.getQueryParameter("error")
        when {
            code != null -> onResult(AppleSignInResult.Success(code))
            error == "user_cancelled_authorize" -> onResult(AppleSignInResult.AppleCancelled)
            error != null -> onResult(AppleSignInResult.Failed)
            else -> return false
        }
        return true
    }
}
