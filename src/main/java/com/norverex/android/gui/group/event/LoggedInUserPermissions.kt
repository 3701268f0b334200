/*
 * Builds a flow of the logged-in subscriber's message permissions in one group. Each time the user
 * flow emits, transformLatest cancels the previous inner flow. It then combines that user's member
 * entry with the group's profile resource. Each combined emission yields permissions built from
 * the group, the user and the member capabilities, or null while the group resource is absent.
 */
package com.norverex.android.gui.group.event

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

/**
 * Combines state from different repositories to give an [Flow<GroupMessagePermissions>] of a
 * [Subscriber] in a group chat. Can be used to check various permissions the user has in the group.
 */
class UserPermissionsInGroup(
    private val loggedInUser: ProfileStateSource,
    private val groupRepo: GroupRepo,
    private val groupMemberListRepo: GroupMemberListRepo
) {

    private fun getGroupAdminAction(flow: Flow<Subscriber>, conversationId: Long) =
        flow.transformLatest {
            // The member entry is looked up by the current user's id, so a new user emission
            // switches to that user's entry.
            val groupMemberFlow = groupMemberListRepo
                .getMemberEntryFlow(conversationId, it.id, true)
            val groupFlow = groupRepo.observeProfile(conversationId, false) as Flow<StatefulResource<Group?>>
            emitAll(combine(groupMemberFlow, groupFlow) { groupMember, group ->
                group.resource?.let { group ->
                    GroupMessagePermissions(
                        group, it, groupMember?.capabilities
                    )
                }
            })
        }

    /**
     * See [GroupMessagePermissions]
     */
    fun groupAdminAction(conversationId: Long): Flow<GroupMessagePermissions?> {
        // conversationId serves as the group id for both the member lookup and the profile lookup.
        return getGroupAdminAction(loggedInUser.observeUpdates(), conversationId)
    }


}
