/*
 * Holds the flat state that an image message cell renders: the sender's profile and presence,
 * staff role, tip summary, edit and moderation flags, and delivery status. The url and caption are
 * computed from content and name rather than stored separately.
 */
package com.norverex.android.chat.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses
import java.time.Instant
import chat.tip.TipInfoItem

data class ImageMessageViewState(
    val timestamp: Instant,
    val mimeType: MimeType,
    val iAmStaff: Boolean,
    val originatorId: Long,
    val avatarUrl: AvatarUrl?,
    val charm: Charm?,
    val reputation: Int,
    val privileges: Int,
    val name: String,
    val onlineStatus: PresenceStatus2.Status,
    val adminStatus: UserStatuses.UserStatus?,
    val content: String,
    val tipped: Boolean,
    val tipTotal: Int,
    val tips: List<TipInfoItem>,
    val tipsEllipsis: Boolean,
    val edited: Boolean,
    val censored: Boolean?,
    val filtered: Boolean?,
    val blocked: Boolean?,
    val status: MessageStatus,
) {
    /** An image message's content is its address. */
    val url: String get() = content

    /** The gallery's line under the image: the sender's name (the message model holds no caption). */
    val caption: String get() = name
    /**
     * False when the sender's name is empty, because caption simply returns name; an empty name
     * therefore hides the caption line.
     */
    val showCaption: Boolean get() = caption.isNotEmpty()
}
