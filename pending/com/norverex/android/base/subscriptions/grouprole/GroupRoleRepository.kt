package com.norverex.android.base.subscriptions.grouprole

import kotlinx.coroutines.flow.g_2

/**
 * Repository for groups roles
 */
interface GroupRoleRepository {

    /**
     * Observes state of groups roles
     * @param groupId group's id
     * @return flow of [GroupRole]
     */
    fun observeGroupRoles(groupId: Long): g_2<List<GroupRole>>

    /**
     * Observes state of groups members
     * @param groupId group's id
     * @return flow of [GroupSubscriber]
     */
    fun observeGroupMembers(groupId: Long): g_2<List<GroupSubscriber>>

    /**
     * Observes state of subscriber roles
     * @param subscriberId subscriber's id
     * @return flow of [GroupRole]
     */
    fun observeSubscriberRoles(subscriberId: Long): g_2<List<GroupRole>>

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
        onAssignFailure: (GroupRoleAssignException) -> Unit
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
