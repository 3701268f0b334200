package com.norverex.android.group.grouprole.presentation

import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.group.grouprole.presentation.GroupRoleSummaryViewState.RoleMember
import com.norverex.android.group.grouprole.presentation.SubscriberRoleSummaryViewState.RoleGroup
import com.norverex.android.group.members.presentation.MemberListSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * As a MemberListSource, this supplies member lists as search view states.
 */
interface GroupRoleContract : MemberListSource<SearchGroupRoleMemberViewState> {

    fun observeState(): StateFlow<GroupRoleSummaryViewState>
    fun observeGroupRoles(): Flow<List<GroupRole>>

    fun observeRoleMembers(): Flow<List<RoleMember>>
    fun observeSubscribers(): Flow<List<SearchGroupRoleMemberViewState>>

    fun clearSearch()
    fun onRemoveRole(id: Long)
    fun onAddMember(id: Long)
    fun onRefresh()

    /**
     * Being a StateFlow, this gives new collectors the current error state at once.
     */
    fun observeAssignErrors(): StateFlow<AssignErrorState>

    // Subscriber Role Summary
    fun observeSubscriberRoles(): Flow<List<SubscriberRoleSummaryViewState>>

    fun observeGroups(): StateFlow<List<RoleGroup>>
    /**
     * These three are star-projected, so collectors get values as Any? and must cast them.
     */
    fun observeSeats(): StateFlow<*>
    fun observeSelectedGroup(): StateFlow<*>
    fun observeSelectedSubscriber(): StateFlow<*>

    fun onSeatsChanged(seats: Int)
    /**
     * The role and subscriber are given by name here, not by id as in the removal calls.
     */
    fun addRoleToSubscriber(roleName: String, subscriberName: String)
    fun addSubscriberByName(name: String, roleName: String)
    fun removeFromRole(groupId: Long)
    fun removeSubscriber(subscriberId: Long)
    fun onGroupSelected(groupId: Long)
    fun onSubscriberSelected(subscriberId: Long)
    fun onConfirm()
    fun onClearSelection()
}
