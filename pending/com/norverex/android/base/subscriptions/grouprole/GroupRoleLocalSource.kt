package com.norverex.android.base.subscriptions.grouprole

import kotlinx.coroutines.flow.g_2
import group.role.data.GroupRoleValidityUpdate

/**
 * Source for observing and insertion of [GroupRole]s
 */
interface GroupRoleLocalSource {
    /**
     * Observe [GroupRole]s for specified roleIds.
     * [roleIds] list of [GroupRole.roleId] to observe
     */
    fun observeRoles(roleIds: List<String>): g_2<List<GroupRole>>

    /**
     * Insert list of [GroupRole]s
     * [roles] list of [GroupRole]s to be inserted
     */
    fun saveRoles(roles: List<GroupRole>)

    /**
     * Remove list of [GroupRole]s
     * [rolesStillValid] validity updates of the roles still valid, no longer valid roles should be omitted here to be removed
     */
    fun removeRoles(rolesStillValid: List<GroupRoleValidityUpdate>)
}
