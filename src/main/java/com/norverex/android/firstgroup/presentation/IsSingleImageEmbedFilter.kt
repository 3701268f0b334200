/*
 * Predicate that is true when a message has exactly one embed, that embed is an image preview, and
 * its URL equals the message text.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message.MessageImagePreviewEmbed
import com.norverex.android.base.model.message2.Message2

internal object IsSingleImageEmbedFilter : (Message2.Inbound) -> Boolean {
    /**
     * If the embeds container or its list is null, the size check fails and the result is false.
     */
    override fun invoke(message: Message2.Inbound) =
        message.embeds?.embeds?.size == 1 && (message.embeds?.embeds?.first() as? MessageImagePreviewEmbed)?.url == message.text
}
