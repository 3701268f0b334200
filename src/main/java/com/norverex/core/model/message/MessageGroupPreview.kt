/*
 * Group preview for a message, checked at construction and resolved to an embed.
 */
package com.norverex.core.model.message

import com.norverex.android.base.model.message.MessageGroupPreviewEmbed
import com.norverex.android.base.profiles.Group

data class MessageGroupPreview(
    val id: Long,
    val name: String,
    val description: String? = null,
    val group: Group? = null
) : MessagePreview() {

    init {
        this.checkMaxLength(name, "name", 100)
        this.checkMaxLength(description, "description", 250)
    }

    /**
     * Only the id reaches the embed; name, description and group are left out.
     */
    override suspend fun resolve(): MessageGroupPreviewEmbed {
        return MessageGroupPreviewEmbed(id)
    }
}
