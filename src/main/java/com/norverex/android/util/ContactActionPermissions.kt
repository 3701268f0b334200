package com.norverex.android.util

import com.norverex.android.base.profiles.Profile

/**
 * Groups need membership to interact. Users must be a contact and not blocked. Every other flag is
 * always true.
 */
class ContactActionPermissions(
    target: Profile,
    isContact: Boolean,
    isBlocked: Boolean,
    memberOfTargetGroup: Boolean,
) {
    private val isGroup = target.isGroup
    private val isNotGroup = !isGroup

    /**
     * Whether the target should be visible.
     */
    private val isVisible = true

    /**
     * Whether to show the available interactive actions.
     */
    val canShowActions = true

    /**
     * Whether to open a chat with the target.
     */
    val canOpenChat = true

    /**
     * Whether actions should be tappable and lead to something useful.
     */
    val canInteract = (isNotGroup && isContact && !isBlocked) || (isGroup && memberOfTargetGroup)
}
