/*
 * Callback that, on each stage-input-visible value it receives, asks the LiveData holder to
 * refresh the input-enabled state from the view model.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2

class StageStateObserver(
    private val liveData: m0_2<Boolean>,
    private val chatViewModel: ChatViewModel
) : (Boolean) -> Unit {
    override fun invoke(stageInputVisible: Boolean) = applyState(stageInputVisible)

    private fun applyState(stageInputVisible: Boolean) {
        liveData.callUpdateInputEnabled(chatViewModel)
    }
}
