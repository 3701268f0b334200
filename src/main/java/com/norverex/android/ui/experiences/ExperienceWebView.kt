package com.norverex.android.ui.experiences

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson

import com.norverex.android.base.experiences.ExperienceViewSize
import com.norverex.android.experiences.ExperienceController
import com.norverex.android.experiences.ExperienceView

/**
 * The web view an experience's game runs in. The page talks to the app through
 * `Experience.postMessage(type, value)`.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class ExperienceWebView(context: Context) : WebView(context), ExperienceView {

    val helper = Helper()

    private var controller: ExperienceController? = null

    inner class Helper {
        private var resizeEnabled = false

        /** The size this view took on the experience's request; null while resizing is off. */
        var size: ExperienceViewSize? = null
            private set

        fun setResizeEnabled(enabled: Boolean) {
            resizeEnabled = enabled
        }

        internal fun onSizeRequested(size: ExperienceViewSize) {
            if (resizeEnabled) {
                this.size = size
            }
            controller?.onSizeRequested(size)
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun postMessage(type: String, value: String) {
            post {
                if (type == "resize") {
                    Gson().fromJson("\"$value\"", ExperienceViewSize::class.java)?.let(helper::onSizeRequested)
                } else {
                    controller?.onMessage(type, value)
                }
            }
        }
    }

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                controller?.onPageLoaded()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    controller?.onLoadFailed()
                }
            }
        }
        addJavascriptInterface(Bridge(), "Experience")
    }

    fun setController(controller: ExperienceController) {
        this.controller = controller
    }

    override fun load(url: String) {
        loadUrl(url)
    }

    override fun resume() {
        onResume()
    }

    override fun pause() {
        onPause()
    }

    override fun back(): Boolean {
        if (!canGoBack()) {
            return false
        }
        goBack()
        return true
    }

    override fun release() {
        controller = null
        stopLoading()
        destroy()
    }
}
