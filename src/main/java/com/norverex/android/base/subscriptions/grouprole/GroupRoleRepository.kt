package com.norverex.android.base.subscriptions.grouprole

import group.role.data.GroupRoleSubscribers
import group.role.data.GroupRoleSummary
import group.role.data.SubscriberRoleSummary
import kotlinx.coroutines.flow.Flow

/**
 * Repository for groups roles
 */
interface GroupRoleRepository {

    /**
     * Observes state of groups roles
     * @param groupId group's id
     * @return flow of [GroupRoleSummary]
     */
    fun observeGroupRoles(groupId: Long): Flow<List<GroupRoleSummary>>

    /**
     * Observes state of groups members
     * @param groupId group's id
     * @return flow of [GroupRoleSubscribers]
     */
    fun observeGroupMembers(groupId: Long): Flow<List<GroupRoleSubscribers>>

    /**
     * Observes state of subscriber roles
     * @param subscriberId subscriber's id
     * @return flow of [SubscriberRoleSummary]
     */
    fun observeSubscriberRoles(subscriberId: Long): Flow<List<SubscriberRoleSummary>>

    /**
     * Assign role to subscriber
     * @param groupId
     * @param roleId
     * @param subscriberId subscriber which should receive role
     * @param subscriberIdToReplace subscriber which should loose role
     * @param onAssignSuccess callback for success trigger
     * @param onAssignFailure callback for failure trigger
     */
    fun assignRole(
        groupId: Long,
        roleId: Int,
        subscriberId: Long,
        subscriberIdToReplace: Long?,
        onAssignSuccess: () -> Unit,
        onAssignFailure: (Int) -> Unit
    )

    /**
     * Request role change for subscriber
     * @param onSuccess callback for success trigger
     * @param onFailure callback for failure trigger
     */
    fun requestRoleChange(
        groupId: Long,
        subscriberId: Long,
        roleId: Int,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    )
}
