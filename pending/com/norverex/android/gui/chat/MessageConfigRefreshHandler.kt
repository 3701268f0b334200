package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2
import com.norverex.android.base.profiles.Group

/**
 * Observer for [Group.MessageConfig] changes.
 * This handler triggers [ChatViewModel.observeProfile] with the [refreshTrigger].
 */
internal class MessageConfigRefreshHandler(
    private val refreshTrigger: m0_2<Boolean>,
    private val viewModel: ChatViewModel
) : (Group.MessageConfig?) -> Unit {
    override fun invoke(messageConfig: Group.MessageConfig?) {
        // The config value is ignored, null included, so every change re-runs profile observation
        // with the same trigger.
        viewModel.observeProfile(refreshTrigger)
    }
}
