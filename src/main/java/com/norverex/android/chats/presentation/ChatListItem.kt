/*
 * Models one row of a chat list as a sealed interface with two data-class variants: one-to-one
 * chats (Private) and group chats (Group). Both expose the same property set, so list code can
 * read any row without checking its kind first. Each variant takes its own fields from the
 * constructor. Fields that don't apply to a variant are fixed in its class body to null, or to a
 * constant for isGroup. Flags such as favorite and draft are private constructor parameters that
 * getters expose under "is" names.
 */
package com.norverex.android.chats.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.profiles.Group.VerificationTier
import com.norverex.android.ui.theme.WolfThemedColor
import com.norverex.core.constants.PresenceStatus2.Status

sealed interface ChatListItem {
    /**
     * Nullable members let a variant return null where the value has no meaning for it, such as
     * audio state on a Private row.
     */
    val audioEnabled: Boolean?
    val isGroup: Boolean
    val alert: Boolean?
    val audioActive: Boolean?
    val count: Int
    val maxedAt: String?
    val verification: VerificationTier?
    val authorId: Long?
    val authorAvatarUrl: AvatarUrl?
    val authorName: String?
    val status: MessageStatus?
    val id: Long
    /**
     * isBold and isItalic come from the boldPreview and italicPreview constructor flags, which
     * both default to false.
     */
    val isBold: Boolean
    val isItalic: Boolean
    val avatarUrl: AvatarUrl?
    val name: String
    val isFavorite: Boolean
    val agoTimestamp: String
    val previewText: String
    val isDraft: Boolean
    val badgeColor: WolfThemedColor
    val charm: Charm?
    val reputation: Int?
    val privileges: Int?
    val isStaff: Boolean
    val onlineStatus: Status?

    data class Private(
        override val id: Long,
        override val avatarUrl: AvatarUrl?,
        override val name: String,
        private val favorite: Boolean,
        private val orderingTimestamp: Long,
        override val agoTimestamp: String,
        override val previewText: String,
        private val draft: Boolean = false,
        override val count: Int,
        override val maxedAt: String? = null,
        override val badgeColor: WolfThemedColor,
        override val onlineStatus: Status? = null,
        override val charm: Charm? = null,
        override val reputation: Int?,
        override val privileges: Int,
        private val spam: Boolean,
        override val status: MessageStatus? = null,
        private val iAmStaff: Boolean = false,
        private val selected: Boolean = false,
        private val boldPreview: Boolean = false,
        private val italicPreview: Boolean = false
    ) : ChatListItem {
        // These getters read private constructor parameters. So the flags still count in equals,
        // hashCode and copy, while callers see only the read-only "is" names.
        override val isDraft: Boolean get() = draft
        override val isBold: Boolean get() = boldPreview
        override val isItalic: Boolean get() = italicPreview
        override val isFavorite: Boolean get() = favorite
        override val isStaff: Boolean get() = iAmStaff
        // Body properties are not part of a data class's equals, hashCode, toString or copy. Their
        // setters are private and this class never assigns them, so on a Private row they stay
        // null.
        override var authorId: Long? = null
            private set
        override var authorAvatarUrl: AvatarUrl? = null
            private set
        override var authorName: String? = null
            private set
        // Stays false for every Private row and is also left out of equality.
        override val isGroup: Boolean = false
        override var audioEnabled: Boolean? = null
            private set
        override var audioActive: Boolean? = null
            private set
        override var alert: Boolean? = null
            private set
        override var verification: VerificationTier? = null
            private set
    }

    /**
     * Unlike Private, previewText defaults to "" here. Verification and the author fields are real
     * constructor inputs rather than fixed nulls.
     */
    data class Group(
        override val id: Long,
        override val avatarUrl: AvatarUrl?,
        override val name: String,
        private val favorite: Boolean,
        private val orderingTimestamp: Long,
        override val agoTimestamp: String,
        override val previewText: String = "",
        private val draft: Boolean = false,
        override val count: Int,
        override val maxedAt: String? = null,
        override val badgeColor: WolfThemedColor,
        override val verification: VerificationTier? = null,
        override val authorId: Long? = null,
        override val authorAvatarUrl: AvatarUrl? = null,
        override val authorName: String? = null,
        private val authorIsBot: Boolean? = null,
        override val audioEnabled: Boolean? = null,
        override val audioActive: Boolean? = null,
        override val alert: Boolean? = null,
        override val status: MessageStatus? = null,
        private val iAmStaff: Boolean = false,
        private val selected: Boolean = false,
        private val boldPreview: Boolean = false,
        private val italicPreview: Boolean = false
    ) : ChatListItem {
        override val isDraft: Boolean get() = draft
        override val isBold: Boolean get() = boldPreview
        override val isItalic: Boolean get() = italicPreview
        /**
         * Charm, reputation, privileges and onlineStatus always stay null on a Group row. Nothing
         * in the class sets them, and they don't take part in equals or copy.
         */
        override var charm: Charm? = null
            private set
        override var reputation: Int? = null
            private set
        override var privileges: Int? = null
            private set
        override var onlineStatus: Status? = null
            private set
        override val isFavorite: Boolean get() = favorite
        override val isStaff: Boolean get() = iAmStaff
        /**
         * Always true, so isGroup gives the variant without a type check.
         */
        override val isGroup: Boolean = true
    }
}
