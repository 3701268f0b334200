/*
 * Models a profile in presentation code as either a group or a subscriber, behind one shared set
 * of properties. Each kind fills the properties that apply to it and fixes the rest to null.
 * Callers can therefore read any property without checking the kind first. A null value means the
 * property does not apply to that kind.
 */
package com.norverex.android.component.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.Group.VerificationTier
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses

/**
 * Sealed, so a when over ProfileEntity covers exactly Group and Subscriber and needs no else
 * branch.
 */
sealed interface ProfileEntity {
    val id: Long
    val avatarUrl: AvatarUrl?
    val name: String
    val isFavorite: Boolean
    val tagLine: String
    /**
     * Group always reports null here, while Subscriber reports null only when none is passed.
     */
    val onlineStatus: PresenceStatus2.Status?
    val charm: Charm?
    val privileges: Int?
    val verification: VerificationTier?
    val reputation: Int?
    val isContact: Boolean?
    val isBlocked: Boolean?

    val adminStatus: UserStatuses.UserStatus?
    val audioEnabled: Boolean?
    val audioActive: Boolean?
    val isStaff: Boolean
    val alert: Boolean?
    val isGroup: Boolean

    // whether the current user is a member of the group
    val isMember: Boolean?

    data class Group(
        override val id: Long,
        override val avatarUrl: AvatarUrl?,
        override val name: String,
        private val favorite: Boolean,
        override val tagLine: String = "",
        private val premium: Boolean,
        override val verification: VerificationTier? = null,
        private val amMember: Boolean,
        override val audioEnabled: Boolean? = null,
        override val audioActive: Boolean? = null,
        private val members: Int = 0,
        override val alert: Boolean? = null,
        override val adminStatus: UserStatuses.UserStatus? = null,
        private val iAmStaff: Boolean = false
    ) : ProfileEntity {
        override val isGroup = true
        // Copies the private amMember flag, whereas Subscriber always reports null, so null means
        // the question does not apply rather than not a member.
        override val isMember = amMember
        override val isStaff = iAmStaff
        override val isFavorite: Boolean
            get() = favorite

        // These are body properties, not constructor parameters, so they are left out of the
        // generated equals, hashCode and toString.
        override val onlineStatus: PresenceStatus2.Status? = null
        override val charm: Charm? = null
        override val reputation: Int? = null
        override val privileges: Int? = null
        override val isContact: Boolean? = null
        override val isBlocked: Boolean? = null
    }

    /**
     * Narrows reputation, privileges, isContact and isBlocked to non-null types, which Kotlin
     * allows when overriding a nullable val, so code holding a Subscriber reads them without null
     * checks.
     */
    data class Subscriber(
        override val id: Long,
        override val avatarUrl: AvatarUrl?,
        override val name: String,
        private val favorite: Boolean,
        override val tagLine: String,
        private val premium: Boolean,
        override val onlineStatus: PresenceStatus2.Status? = null,
        override val charm: Charm? = null,
        override val reputation: Int,
        override val privileges: Int,
        override val isContact: Boolean,
        override val isBlocked: Boolean,
        private val iAmStaff: Boolean = false
    ) : ProfileEntity {
        /**
         * Fixed to false here and to true in Group, so callers can branch on kind without a type
         * check.
         */
        override val isGroup = false
        override val isStaff = iAmStaff
        override val isFavorite: Boolean
            get() = favorite

        override val isMember: Boolean? = null
        override val audioEnabled: Boolean? = null
        override val audioActive: Boolean? = null
        override val alert: Boolean? = null
        override val adminStatus: UserStatuses.UserStatus? = null
        override val verification: VerificationTier? = null
    }
}
