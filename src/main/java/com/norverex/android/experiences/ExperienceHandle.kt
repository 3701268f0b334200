package com.norverex.android.experiences

import android.app.Activity
import android.webkit.ConsoleMessage

import com.norverex.android.base.experiences.ExperienceContext

/**
 * One screen's hold on the controller: its callback and what the experience may ask of the screen.
 */
class ExperienceHandle(
    val activity: () -> Activity,
    val callback: ExperienceCallback,
    val isResumed: () -> Boolean,
    val context: () -> ExperienceContext,
    val closeHandler: ExperienceCallbackFactory.CloseHandler,
    val onBusy: (Boolean) -> Unit,
    val showMiniProfile: (Long) -> Unit,
    val showSuggestedChannels: (String) -> Unit,
    /** Gets each link the page opens for a bot. */
    val botLoadUriCallback: (String) -> Unit = {},
    /** Gets each line the page logs to its console. */
    val webViewLogCallback: (ConsoleMessage) -> Unit = {},
)

/** The debug screen's name for a screen's hold on the controller. */
typealias ExperienceHelper = ExperienceHandle
