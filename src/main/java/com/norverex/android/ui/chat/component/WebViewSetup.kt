/*
 * WebView creation hook that sets a transparent background and enables JavaScript, which the
 * client's zoom and size scripts rely on.
 */
package com.norverex.android.ui.chat.component

import android.webkit.WebView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

internal object WebViewSetup : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        webView.setBackgroundColor(Color.Transparent.toArgb())
        webView.settings.javaScriptEnabled = true
    }
}
