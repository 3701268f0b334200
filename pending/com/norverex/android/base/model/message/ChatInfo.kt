/*
 * Holds one chat's summary: whom it is with, how many new messages it has, and details of a
 * message.
 */
package com.norverex.android.base.model.message

import androidx.annotation.Keep
import com.norverex.android.base.model.ContactableIdentifier

@Keep
data class ChatInfo(
    val contactableIdentifier: ContactableIdentifier,
    val newMessages: Int,
    val messageInfo: MessageInfo
)
