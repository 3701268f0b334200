package com.norverex.android.experiences

import android.app.Activity

import com.norverex.android.base.experiences.ExperienceContext

import javax.inject.Inject

class ExperienceCallbackFactory @Inject constructor() {

    /** Closes the screen that shows the experience. */
    fun interface CloseHandler {
        fun close()
    }

    fun create(
        activity: () -> Activity,
        callback: ExperienceCallback,
        isResumed: () -> Boolean,
        context: () -> ExperienceContext,
        closeHandler: CloseHandler,
        onBusy: (Boolean) -> Unit,
        showMiniProfile: (Long) -> Unit,
        showSuggestedChannels: (String) -> Unit,
    ): ExperienceHandle = ExperienceHandle(
        activity, callback, isResumed, context, closeHandler, onBusy, showMiniProfile, showSuggestedChannels,
    )
}
