/*
 * Holds a group's display data as a Subscriber2. The constructor carries the group-level fields,
 * while the user-level fields of the interface are fixed to null.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses

data class GroupViewState(
    val id: Long,
    override val avatarUrl: AvatarUrl? = null,
    override val name: String? = null,
    val premium: Boolean? = null,
    override val verification: Group.VerificationTier? = null,
    val favourite: Boolean? = null,
    val audioEnabled: Boolean? = null,
    val audioActive: Boolean? = null,
    val adminStatus: UserStatuses.UserStatus? = null,
    val alert: Boolean? = null,
    val isEligible: Boolean? = null,
    override val info: String? = null,
    override val enabled: Boolean = true
) : Subscriber2 {
    /**
     * Built from id with true as its second argument. It is declared in the body rather than the
     * constructor, so it takes no part in the data class's equals, copy or toString.
     */
    override val contactableIdentifier = ContactableIdentifier(id, true)

    /**
     * These overrides are always null, so callers get no presence, reputation, charm, privileges
     * or role from a group.
     */
    override val onlineStatus: PresenceStatus2.Status? = null
    override val reputation: Int? = null
    override val charmUrl: String? = null
    override val privileges: Int? = null
    override val groupRole: GroupRoleTagViewState? = null
}
