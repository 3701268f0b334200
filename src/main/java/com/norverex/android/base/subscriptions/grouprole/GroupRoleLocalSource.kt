package com.norverex.android.base.subscriptions.grouprole

import kotlinx.coroutines.flow.Flow
import group.role.data.GroupRoleEntity
import group.role.data.GroupRoleValidityUpdate

/**
 * Source for observing and insertion of [GroupRoleEntity]s
 */
interface GroupRoleLocalSource {
    /**
     * Observe [GroupRoleEntity]s for specified roleIds.
     * [roleIds] list of [GroupRoleEntity.id] to observe
     */
    fun observeRoles(roleIds: List<Int>): Flow<List<GroupRoleEntity>>

    /**
     * Insert list of [GroupRoleEntity]s
     * [roles] list of [GroupRoleEntity]s to be inserted
     */
    fun saveRoles(roles: List<GroupRoleEntity>)

    /**
     * Remove list of [GroupRoleEntity]s
     * [rolesStillValid] validity updates of the roles still valid, no longer valid roles should be omitted here to be removed
     */
    fun removeRoles(rolesStillValid: List<GroupRoleValidityUpdate>)
}
