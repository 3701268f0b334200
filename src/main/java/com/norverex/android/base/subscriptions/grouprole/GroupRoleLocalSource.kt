package com.norverex.android.base.subscriptions.grouprole

import kotlinx.coroutines.flow.Flow
import group.role.data.GroupRoleEntity
import group.role.data.GroupRoleValidityUpdate

/**
 * Source for observing and insertion of [GroupRole]s
 */
interface GroupRoleLocalSource {
    /**
     * Observe [GroupRole]s for specified roleIds.
     * [roleIds] list of [GroupRole.roleId] to observe
     */
    fun observeRoles(roleIds: List<Int>): Flow<List<GroupRoleEntity>>

    /**
     * Insert list of [GroupRole]s
     * [roles] list of [GroupRole]s to be inserted
     */
    fun saveRoles(roles: List<GroupRoleEntity>)

    /**
     * Remove list of [GroupRole]s
     * [rolesStillValid] validity updates of the roles still valid, no longer valid roles should be omitted here to be removed
     */
    fun removeRoles(rolesStillValid: List<GroupRoleValidityUpdate>)
}
