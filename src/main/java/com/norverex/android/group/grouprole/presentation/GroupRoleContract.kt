/*
 * Declares what a group-role screen model exposes and accepts. It exposes state flows of role
 * summaries, the selected summary and boolean flags, plus flows of one-shot events and the assign
 * error state. It takes commands to select groups and subscribers, add or remove role holders,
 * change seats, confirm and clear. Search items come from MemberListSource, typed to
 * SearchGroupRoleMemberViewState.
 */
package com.norverex.android.group.grouprole.presentation

import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.group.members.presentation.MemberListSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface GroupRoleContract : MemberListSource<SearchGroupRoleMemberViewState> {

    /**
     * Emits String payloads wrapped in SingleEvent.
     */
    fun observeState(): Flow<SingleEvent<String>>

    /**
     * Holds the current AssignErrorState, which is null when no error state is set.
     */
    fun observeRoleMembers(): StateFlow<AssignErrorState?>

    /** Whether the unassign dialog of the selected subscriber shows. */
    fun observeSearchResults(): MutableStateFlow<Boolean>

    /**
     * Emits UnitEvent signals, which carry no payload.
     */
    fun observeAssignErrors(): Flow<UnitEvent>

    val subscribers: StateFlow<List<GroupRoleSummaryViewState>>
    val role: Flow<SubscriberRoleSummaryViewState?>
    val selectedRoleSummary: StateFlow<GroupRoleSummaryViewState?>
    val currentSubscriber: StateFlow<Boolean>
    val subscribersRoles: Flow<List<SubscriberRoleSummaryViewState>>
    val filteredMembers: StateFlow<Boolean>

    fun clearSearch()
    fun onRemoveRole(groupId: Long)
    fun onAddMember(subscriberId: Long)
    fun onRefresh()

    fun onSeatsChanged(seat: Int)
    /**
     * Takes a trigger location and a role name, the same inputs as addSubscriberByName.
     */
    fun addRoleToSubscriber(triggerLocation: String, roleName: String)
    fun addSubscriberByName(triggerLocation: String, roleName: String)
    fun removeFromRole(subscriberId: Long)
    fun removeSubscriber(groupId: Long)
    fun onGroupSelected(groupId: Long)
    fun onSubscriberSelected(subscriberid: Long)
    fun onConfirm()
    fun onClearSelection()
}
