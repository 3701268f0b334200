/*
 * Represents a group link in message text as a span with a start offset and an exclusive end
 * offset, and exposes the text it matched.
 */
package com.norverex.core.controller.message

import com.norverex.android.base.model.message.MessageGroupLinkFormat
import com.norverex.android.base.util.LinkSpec.MessageType

data class GroupLinkSpan(
    private val originalText: String,
    val start: Int,
    val endExclusive: Int,
    private val groupId: Long?
): MessageSpan(MessageType.GROUP_LINK) {

    override val text: String
        get() = originalText

    /**
     * The group id may be null and is passed on unchanged along with the offsets.
     */
    fun toFormat(): MessageGroupLinkFormat {
        return MessageGroupLinkFormat(groupId, start, endExclusive)
    }

    override fun toString(): String {
        return "MessageGroupLink(originalText=$originalText, start=$start, endExclusive=$endExclusive, groupId=$groupId)"
    }
}
