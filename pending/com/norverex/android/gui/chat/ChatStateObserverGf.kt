/*
 * Callback that, on each ignore-restrictions value it receives, asks the LiveData holder to
 * refresh the input-enabled state from the view model.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2

class ChatStateObserverGf(
    private val liveData: m0_2<Boolean>,
    private val chatViewModel: ChatViewModel
) : (Boolean) -> Unit {
    override fun invoke(ignoreRestrictions: Boolean) = applyState(ignoreRestrictions)

    private fun applyState(ignoreRestrictions: Boolean) {
        liveData.callUpdateInputEnabled(chatViewModel)
    }
}
