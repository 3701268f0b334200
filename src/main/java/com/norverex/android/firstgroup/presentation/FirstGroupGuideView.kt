/*
 * Declares a view with four guide steps, exposes the current step as a StateFlow, and lets callers
 * advance or dismiss it.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.StateFlow

interface FirstGroupGuideView : FirstGroupView {

    enum class GuideStep {
        CHAT_PREVIEW,
        STAGE,
        BUTTONS,
        FINISHED,
    }

    val step: StateFlow<GuideStep>

    fun advance()

    fun dismiss()
}
