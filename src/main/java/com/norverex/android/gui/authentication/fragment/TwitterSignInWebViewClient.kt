package com.norverex.android.gui.authentication.fragment

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import auth.TwitterSignInResult

/**
 * Watches the Twitter authorization page for its callback: `oauth_token` with `oauth_verifier` is
 * a grant (the verifier goes on as the result's secret, which the access-token step takes), `denied`
 * a cancel. Other pages load as usual.
 */
class TwitterSignInWebViewClient(
    private val onResult: (TwitterSignInResult) -> Unit
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        val token = url.getQueryParameter("oauth_token")
        val verifier = url.getQueryParameter("oauth_verifier")
        when {
            token != null && verifier != null -> onResult(TwitterSignInResult.Success(token, verifier))
            url.getQueryParameter("denied") != null -> onResult(TwitterSignInResult.TwitterCancelled)
            else -> return false
        }
        return true
    }
}
