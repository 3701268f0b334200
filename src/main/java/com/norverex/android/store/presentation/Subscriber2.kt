/*
 * Defines what a selectable recipient offers: an identifier, display and status details that may
 * each be absent, and an enabled flag.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.core.constants.PresenceStatus2

interface Subscriber2 {
    /**
     * Non-null, so a recipient can be identified even when every display field is missing.
     */
    val contactableIdentifier: ContactableIdentifier
    val charmUrl: String?
    val name: String?
    val avatarUrl: AvatarUrl?
    val verification: Group.VerificationTier?
    val onlineStatus: PresenceStatus2.Status?
    val reputation: Int?
    val privileges: Int?
    val groupRole: GroupRoleTagViewState?
    val info: String?
    val enabled: Boolean
}
