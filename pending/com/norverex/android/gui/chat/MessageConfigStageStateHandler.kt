package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2
import com.norverex.android.base.profiles.Group

/**
 * Observer for [Group.MessageConfig] changes.
 * This handler triggers the audio stage state update.
 */
internal class MessageConfigStageStateHandler(
    private val refreshTrigger: m0_2<Boolean>,
    private val viewModel: ChatViewModel
) : (Group.MessageConfig?) -> Unit {
    override fun invoke(messageConfig: Group.MessageConfig?) {
        // The config value is ignored, null included; every change refreshes the audio stage
        // state.
        viewModel.callUpdateAudioStageState(refreshTrigger)
    }
}
