/*
 * Sealed base for message text spans: each carries a MessageType and its text.
 */
package com.norverex.core.controller.message

import com.norverex.android.base.util.LinkSpec.MessageType

sealed class MessageSpan(val type: MessageType) {
    abstract val text: String

    companion object;
}
