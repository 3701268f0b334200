package com.norverex.android.group.members.presentation

import com.norverex.android.base.profiles.Group

/**
 * Immutable header state; the two section flags are private, so only copy and equality use them.
 */
data class MembersScreenViewState(
    private val privilegedSectionIsExpanded: Boolean = true,
    private val regularSectionIsExpanded: Boolean = true,
    val bannedListButtonVisible: Boolean = false,
    val groupName: String,
    val verification: Group.VerificationTier = Group.VerificationTier.NONE,
    val totalMembers: Int
)
