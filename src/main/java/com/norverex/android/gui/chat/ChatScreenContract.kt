package com.norverex.android.gui.chat

import androidx.lifecycle.LiveData
import com.norverex.android.gui.chat.audiostage.AudioStageState

/**
 * Temporary placeholder of pending/.../gui/chat/ChatScreenContract.kt (the chat screen's contract,
 * which waits on ChatMessageActions): the members the chat bar's and the chat screen's bindings call;
 * deleted when the real file comes in.
 */
interface ChatScreenContract {
    fun observeTitle(): LiveData<*>
    fun observeEvents(): LiveData<*>
    fun clearSelection()
    fun getStageState(): AudioStageState
}
