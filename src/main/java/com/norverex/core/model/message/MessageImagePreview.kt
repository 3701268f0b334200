/*
 * Image preview for a message; resolve builds an embed from the link alone and leaves out the type
 * and size.
 */
package com.norverex.core.model.message

import com.norverex.android.base.model.message.MessageImagePreviewEmbed

data class MessageImagePreview(
    val link: String,
    val mimeType: ImageType,
    private val size: Int
) : MessagePreview() {

    override suspend fun resolve(): MessageImagePreviewEmbed {
        return MessageImagePreviewEmbed(link)
    }
}
