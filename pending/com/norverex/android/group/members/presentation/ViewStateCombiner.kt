/*
 * Builds the members screen view state by passing the three loading flags through unchanged and
 * copying the group's name, verification tier and member list.
 */
package com.norverex.android.group.members.presentation

import com.norverex.android.base.profiles.Group

internal class ViewStateCombiner {
    internal suspend fun combine(
        isLoading: Boolean,
        isEmpty: Boolean,
        isRefreshing: Boolean,
        groupProfile: Group
    ): MembersScreenViewState = MembersScreenViewState(
        isLoading,
        isEmpty,
        isRefreshing,
        groupProfile.name,
        groupProfile.verificationTier,
        groupProfile.members,
    )
}
