package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2

/**
 * Observer for [Boolean] changes.
 * This handler triggers the audio stage state update.
 */
internal class BooleanStageStateCallback(
    private val refreshTrigger: m0_2<Boolean>,
    private val viewModel: ChatViewModel
) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        // The value is ignored, null included; every emission refreshes the audio stage state.
        viewModel.callUpdateAudioStageState(refreshTrigger)
    }
}
