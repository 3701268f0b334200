/*
 * Callback that, on each chat-enabled value it receives, asks the LiveData holder to refresh the
 * audio stage state from the view model.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2

class ChatStateObserver(
    private val liveData: m0_2<Boolean>,
    private val chatViewModel: ChatViewModel
) : (Boolean) -> Unit {
    override fun invoke(chatEnabled: Boolean) = applyState(chatEnabled)

    private fun applyState(chatEnabled: Boolean) {
        liveData.callUpdateAudioStageState(chatViewModel)
    }
}
