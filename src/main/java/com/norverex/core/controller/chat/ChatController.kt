package com.norverex.core.controller.chat

import com.norverex.android.base.model.ContactableIdentifier

/**
 * A chat's sending and reading, as a chat notification's reply and mark-read actions reach it
 * through SingletonProvider: the message store (MessageRepoImpl), the chat screen's own path.
 */
interface ChatController {
    fun sendMessage(text: String, chatId: ContactableIdentifier)
    fun markRead(chatId: ContactableIdentifier)
}
