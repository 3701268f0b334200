/*
 * Implements Subscriber2 for one subscriber keyed by a numeric id; every other field is optional,
 * and enabled defaults to true.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.core.constants.PresenceStatus2

/**
 * The premium, favourite, contact, blocked and spam flags are extra to Subscriber2 and default to
 * null.
 */
data class SubscriberViewState(
    val id: Long,
    override val avatarUrl: AvatarUrl? = null,
    override val charmUrl: String? = null,
    override val name: String? = null,
    val premium: Boolean? = null,
    override val verification: Group.VerificationTier? = null,
    val favourite: Boolean? = null,
    override val onlineStatus: PresenceStatus2.Status? = null,
    override val reputation: Int? = null,
    override val privileges: Int? = null,
    override val groupRole: GroupRoleTagViewState? = null,
    val isContact: Boolean? = null,
    val isBlocked: Boolean? = null,
    val spam: Boolean? = null,
    override val info: String? = null,
    override val enabled: Boolean = true
) : Subscriber2 {
    /**
     * Set once from id with false as the second argument; copy() with a new id computes it again.
     */
    override val contactableIdentifier = ContactableIdentifier(id, false)
}
