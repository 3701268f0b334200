/*
 * Hosts an experience page in a JavaScript-enabled WebView. It records every load, error, console
 * line and message in a growing event list and forwards them to an optional ExperienceController.
 * Page-to-app calls arrive through a JavaScript interface named Experience and are moved to the UI
 * thread. A "resize" call becomes a size request, and any other type is passed to the controller.
 * App-to-page messages are serialised with Gson and posted as web messages. After release the
 * controller is dropped and the view is destroyed.
 */
package com.norverex.android.ui.experiences

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebMessage
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson

import com.norverex.android.base.experiences.ExperienceViewSize
import com.norverex.android.experiences.ExperienceController
import com.norverex.android.experiences.ExperienceEvent
import com.norverex.android.experiences.ExperienceMessage
import com.norverex.android.experiences.ExperienceView

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The web view an experience's game runs in. The page talks to the app through
 * `Experience.postMessage(type, value)`.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class ExperienceWebView(context: Context) : WebView(context), ExperienceView {

    /**
     * Helper is an inner class, so it can post web messages and reach the controller of this view.
     */
    override val helper = Helper()

    private var controller: ExperienceController? = null

    inner class Helper {
        private var resizeEnabled = false

        /** The size this view took on the experience's request; null while resizing is off. */
        var size: ExperienceViewSize? = null
            private set

        fun setResizeEnabled(enabled: Boolean) {
            resizeEnabled = enabled
        }

        /**
         * The event log only grows; no entry is ever removed.
         */
        private val eventList = MutableStateFlow(emptyList<ExperienceEvent>())

        /** Every event of this view so far, oldest first. */
        val events: StateFlow<List<ExperienceEvent>> = eventList

        internal fun record(event: ExperienceEvent) {
            // A new list is built on each event so the StateFlow sees a different value and emits
            // it; changing the old list in place would not notify collectors.
            eventList.value = eventList.value + event
        }

        /** Sends a message to the page, as a web message event holding its JSON. */
        fun send(message: ExperienceMessage) {
            val body = Gson().toJson(message)
            postWebMessage(WebMessage(body), Uri.EMPTY)
            // The message is logged together with the exact JSON that was sent.
            record(ExperienceEvent.Message(message, body))
        }

        internal fun onSizeRequested(size: ExperienceViewSize) {
            if (resizeEnabled) {
                // The stored size changes only while resizing is enabled, but the controller hears
                // every request either way.
                this.size = size
            }
            controller?.onSizeRequested(size)
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun postMessage(type: String, value: String) {
            // JavaScript interface methods are called on a WebView background thread; post moves
            // the work onto the view's UI thread, where the event list and controller are touched.
            post {
                helper.record(ExperienceEvent.Other("$type $value"))
                if (type == "resize") {
                    // The raw value is wrapped in quotes and parsed as a JSON string into
                    // ExperienceViewSize; a null result is dropped without a request.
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
                helper.record(ExperienceEvent.Info("Loaded $url"))
                controller?.onPageLoaded()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Every failed resource is logged, including subresources, but only a main-frame
                // failure tells the controller the load failed.
                helper.record(ExperienceEvent.Error(IOException(error.description?.toString()), request.url.toString()))
                if (request.isForMainFrame) {
                    controller?.onLoadFailed()
                }
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                helper.record(ExperienceEvent.Console(consoleMessage))
                controller?.onConsoleMessage(consoleMessage)
                // Returning true marks the console message as handled by this client.
                return true
            }
        }
        // The name "Experience" is the global object the page calls postMessage on.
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

    /**
     * Returns false when there is no history, so the caller can handle back itself.
     */
    override fun back(): Boolean {
        if (!canGoBack()) {
            return false
        }
        goBack()
        return true
    }

    override fun release() {
        // The controller is cleared first so callbacks raised while stopping and destroying reach
        // no one.
        controller = null
        stopLoading()
        destroy()
    }
}
