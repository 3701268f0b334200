package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2

/**
 * Observer for [Boolean] changes.
 * This handler triggers [ChatViewModel.observeProfile] when processing a result.
 */
internal class BooleanRefreshCallback(
    private val refreshTrigger: m0_2<Boolean>,
    private val viewModel: ChatViewModel
) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        // The value is ignored, null included; only the arrival of a result triggers the refresh.
        viewModel.observeProfile(refreshTrigger)
    }
}
