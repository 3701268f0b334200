/*
 * Holds one row of the chat list as an immutable value. Only the id is required; isGroup defaults
 * to false and every other field defaults to null, so rows can be built from partial data. The
 * helper functions derive display flags from these fields.
 */
package com.norverex.android.gui.chatsdisplay

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.gui.util.ActivityUtils
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses

/**
 * Data class used to display information about conversations in the chat list
 */
data class ChatsDisplayItem(
        val id: Long,
        val isGroup: Boolean = false,
        val iconInfo: ContactableAvatar? = null,
        val name: String? = null,
        val onlineStatus: PresenceStatus2.Status? = null,
        val favourite: Boolean? = null,
        val reputation: Int? = null,
        val privileges: Int? = null,
        val groupRole: GroupRole? = null,
        val isContact: Boolean? = null,
        val isBlocked: Boolean? = null,
        val charm: Charm? = null,
        val sort: Long? = null,
        val ago: String? = null,
        val messageText: String? = null,
        val count: Int? = null,
        val authorId: Long? = null,
        val authorName: String? = null,
        val authorIsBot: Boolean? = null,
        val audioEnabled: Boolean? = null,
        val audioActive: Boolean? = null,
        val premium: Boolean? = null,
        val adminStatus: UserStatuses.UserStatus? = null,
        val alert: Boolean? = null,
        val selected: Boolean? = null,
        val spam: Boolean? = null,
        val verification: Group.VerificationTier? = null
) {
    /**
     * A null privileges value counts as not privileged; otherwise the decision is delegated to
     * SubscriberUtils.
     */
    fun isPrivileged(): Boolean = privileges?.let { SubscriberUtils.isPrivileged(it) } ?: false

    // Negative ids mark temporary entries
    fun isTemporary(): Boolean = id < 0

    /**
     * This is true only when adminStatus equals UserStatuses.OWNER under equals comparison.
     */
    fun isDefaultAdminStatus(): Boolean = adminStatus == UserStatuses.OWNER

    /**
     * ActivityUtils decides online state from the presence status, which may be null here.
     */
    fun isOnline(): Boolean = ActivityUtils.checkProfile(onlineStatus)
}
