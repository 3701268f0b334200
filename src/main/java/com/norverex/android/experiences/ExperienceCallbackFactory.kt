/*
 * Packs a screen's lambdas into an ExperienceHandle and fills in defaults for the optional ones.
 * The controller keeps the handle and calls its callback and lambdas when the experience's page
 * sends requests.
 */
package com.norverex.android.experiences

import android.app.Activity
import android.webkit.ConsoleMessage

import com.norverex.android.base.experiences.ExperienceContext

import javax.inject.Inject

class ExperienceCallbackFactory @Inject constructor() {

    /** Closes the screen that shows the experience. */
    fun interface CloseHandler {
        /**
         * The controller calls this on a "close" message, and when back() on the view returns
         * false.
         */
        fun close()
    }

    /**
     * By default, closing finishes the activity that the lambda returns at close time. The
     * profile, channel, bot-link and console hooks do nothing. setBusyState becomes the handle's
     * onBusy.
     */
    fun create(
        activity: () -> Activity,
        callback: ExperienceCallback,
        isResumed: () -> Boolean,
        context: () -> ExperienceContext,
        closeHandler: CloseHandler = CloseHandler { activity().finish() },
        setBusyState: (Boolean) -> Unit,
        showMiniProfile: (Long) -> Unit = {},
        showSuggestedChannels: (String) -> Unit = {},
        botLoadUriCallback: (String) -> Unit = {},
        webViewLogCallback: (ConsoleMessage) -> Unit = {},
    ): ExperienceHandle = ExperienceHandle(
        activity, callback, isResumed, context, closeHandler, setBusyState, showMiniProfile, showSuggestedChannels,
        botLoadUriCallback, webViewLogCallback,
    )
}
