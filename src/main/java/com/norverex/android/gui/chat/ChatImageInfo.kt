package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import java.time.Instant

/** An image message the user tapped: the chat it is in and its time, which the image gallery opens at. */
data class ChatImageInfo(val images: ContactableIdentifier, val position: Instant)
