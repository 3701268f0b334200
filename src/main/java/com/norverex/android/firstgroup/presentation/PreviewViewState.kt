/*
 * Wraps a list of messages, each with its sender's id, name, optional avatar, the text and an
 * optional drawable override.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.avatar.AvatarUrl

data class PreviewViewState(
    val messageItems: List<Message>,
) {
    data class Message(
        val id: Long,
        val originatorId: Long,
        val originatorName: String,
        val originatorAvatarUrl: AvatarUrl?,
        val message: String,
        val originatorDrawableOverride: Int? = null,
    )

    companion object {
        /**
         * Created once and returned by every empty() call, holding no messages.
         */
        private val EMPTY = PreviewViewState(messageItems = emptyList())

        fun empty() = EMPTY
    }
}
