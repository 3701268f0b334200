package com.norverex.android.chat.presentation

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Temporary placeholder of pending/.../chat/presentation/ChatPresenter.kt (the chat's message mapper:
 * names, roles, tips, previews and voice lengths of each message, with some twenty pieces still
 * pending): the members the message action sheet's view model calls, under the real file's names; it
 * maps no message, so the sheet shows no preview. Deleted when the real file comes in.
 */
class ChatPresenter {
    private val stateFlow = MutableStateFlow(value = UnitEvent())

    fun Message2.toChatItem(): ChatItem? = null

    fun observeImages(): MutableStateFlow<UnitEvent> = stateFlow
}
