/*
 * Models the rows of a chat timeline as one sealed hierarchy, where every variant exposes a
 * timestamp so all items can be ordered together. Screenshot flows are attached through
 * attachScreenshot. This call leaves most items unchanged and only turns a qualifying Normal item
 * into a Screenshot wrapper. A Screenshot keeps the wrapped Normal and reads its timestamp from
 * it, so wrapping never moves an item in time. Calling attachScreenshot again on a wrapper
 * re-wraps the original message, which keeps wrappers one level deep.
 */
package com.norverex.android.chat.presentation

import androidx.compose.ui.graphics.ImageBitmap
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.message.AdminActionType
import com.norverex.android.base.model.message.Imp
import com.norverex.android.base.model.message.MessageEmbed
import com.norverex.android.base.model.message.MessageFormatting
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.flow.Flow
import chat.tip.TipInfoItem
import java.time.Instant

sealed interface ChatItem {
    val timestamp: Instant

    /**
     * This is the default for every variant except Normal and Screenshot: the flow is ignored and
     * the same instance is returned.
     */
    fun attachScreenshot(screenshotFlow: Flow<ImageBitmap?>): ChatItem {
        return this
    }

    data class Normal(
        override val timestamp: Instant,
        val type: ItemType,
        val subType: Message2.TextStyle,
        val mimeType: MimeType,
        val iAmStaff: Boolean,
        val originatorId: Long,
        val originatorGroupRole: GroupRoleTagViewState?,
        val avatarUrl: AvatarUrl?,
        val charm: Charm?,
        val reputation: Int,
        val privileges: Int,
        val name: String,
        val onlineStatus: PresenceStatus2.Status,
        val adminStatus: UserStatuses.UserStatus?,
        val content: String,
        val duration: Long?,
        val messageFormatting: MessageFormatting?,
        val imp: Imp?,
        val messageEmbed: MessageEmbed?,
        val tipped: Boolean,
        val tipTotal: Int,
        val tips: List<TipInfoItem>,
        val tipsEllipsis: Boolean,
        val edited: Boolean,
        val censored: Boolean?,
        val filtered: Boolean?,
        val blocked: Boolean?,
        val status: MessageStatus,
        val flightId: String?,
        val v3Token: String,
    ) : ChatItem {

        // Only message packs are wrapped together with a screenshot flow
        override fun attachScreenshot(screenshotFlow: Flow<ImageBitmap?>): ChatItem {
            // Any other type, including UNSUPPORTED_MESSAGE_PACK, comes back as the same unchanged
            // instance.
            return if (type === ItemType.MESSAGE_PACK) {
                Screenshot(this, screenshotFlow)
            } else {
                this
            }
        }
    }

    data class Screenshot(
        val message: Normal,
        val screenshotFlow: Flow<ImageBitmap?>
    ) : ChatItem {
        /**
         * The timestamp is derived rather than stored, so the wrapper sorts exactly where its
         * message would.
         */
        override val timestamp: Instant get() = message.timestamp

        override fun attachScreenshot(screenshotFlow: Flow<ImageBitmap?>): ChatItem {
            // This delegates to the unwrapped message, so the new flow replaces the old one
            // instead of nesting wrappers; for example, attaching twice yields Screenshot(message,
            // secondFlow), not Screenshot(Screenshot(...)).
            return message.attachScreenshot(screenshotFlow)
        }
    }

    enum class ItemType {
        BOT_MESSAGE,
        BOT_MESSAGE_ME,
        BOT_MESSAGE_ALERT,
        BOT_IMAGE,
        MESSAGE_PACK,
        UNSUPPORTED_MESSAGE_PACK,
        INBOUND_MESSAGE,
        INBOUND_MESSAGE_ME,
        INBOUND_MESSAGE_ALERT,
        INBOUND_IMAGE,
        OUTBOUND_MESSAGE,
        OUTBOUND_MESSAGE_ME,
        OUTBOUND_MESSAGE_ALERT,
        OUTBOUND_IMAGE,
    }

    /**
     * Only timestamp, adminActionType, stringResId and instigatorId must be given. The instigator
     * and target details default to null, so a System item can be built with no target at all.
     */
    data class System(
        override val timestamp: Instant,
        val adminActionType: AdminActionType?,
        val stringResId: Int,
        val instigatorId: Long,
        val instigatorAvatarUrl: AvatarUrl? = null,
        val instigatorOnlineStatus: PresenceStatus2.Status? = null,
        val instigatorCharm: Charm? = null,
        val instigatorName: String? = null,
        val targetId: Long? = null,
        val targetAvatarUrl: AvatarUrl? = null,
        val targetOnlineStatus: PresenceStatus2.Status? = null,
        val targetCharm: Charm? = null,
        val targetName: String? = null,
    ) : ChatItem

    data class Deleted(
        override val timestamp: Instant,
        val message: String
    ) : ChatItem

    data class Removed(
        override val timestamp: Instant,
    ) : ChatItem

    data class RequestAcceptance(override val timestamp: Instant, val outbound: Boolean) :
        ChatItem

    /**
     * Describes a span bounded by timestampStartExclusive, which is not included, and
     * timestampEndInclusive, which is. This type carries gapSize and autoFetch along without
     * interpreting them.
     */
    data class Gap(
        override val timestamp: Instant,
        val timestampStartExclusive: Instant,
        val timestampEndInclusive: Instant,
        val gapSize: Int,
        val autoFetch: Boolean,
    ) : ChatItem
}
