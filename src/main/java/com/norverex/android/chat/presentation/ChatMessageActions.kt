package com.norverex.android.chat.presentation

/**
 * Temporary placeholder of pending/.../chat/presentation/ChatMessageActions.kt (what the chat's
 * message list asks of the chat: its messages, scroll position, reads and message actions): the
 * type the message list's placeholder takes. Deleted when the real file comes in.
 */
interface ChatMessageActions
