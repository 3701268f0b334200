/*
 * Represents a URL link in message text, holding the matched text, its offset range and target
 * URL, and converting itself to a MessageLinkFormat.
 */
package com.norverex.core.controller.message

import com.norverex.android.base.model.message.MessageLinkFormat
import com.norverex.android.base.util.LinkSpec.MessageType

data class LinkSpan(
    private val originalText: String,
    val start: Int,
    val endExclusive: Int,
    private val url: String,
    private val isBlacklisted: Boolean? = null
): MessageSpan(MessageType.LINK) {

    override val text: String
        get() = originalText

    /**
     * Each field is copied by name into the format. isBlacklisted stays null unless the
     * constructor was given a value, so an unknown state stays separate from false.
     */
    fun toFormat(): MessageLinkFormat {
        return MessageLinkFormat(
            url = url,
            start = start,
            endExclusive = endExclusive,
            isBlacklisted = isBlacklisted
        )
    }

    override fun toString(): String {
        return "MessageUrlLink(originalText=$originalText, start=$start, endExclusive=$endExclusive, url=$url, isBlacklisted=$isBlacklisted)"
    }
}
