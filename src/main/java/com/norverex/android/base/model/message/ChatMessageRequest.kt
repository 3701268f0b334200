package com.norverex.android.base.model.message

import com.norverex.android.base.model.ContactableIdentifier

/** A chat to open, with its last message and unread count when known. */
class ChatMessageRequest(val contactableIdentifier: ContactableIdentifier, val messageData: Any?, val unreadCount: Int)
