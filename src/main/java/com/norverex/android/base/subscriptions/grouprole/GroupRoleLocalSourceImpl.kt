/*
 * Implements GroupRoleLocalSource by forwarding each call to the DAO that groupRoleDB returns,
 * fetched anew on every call.
 */
package com.norverex.android.base.subscriptions.grouprole

import kotlinx.coroutines.flow.Flow
import group.role.data.GroupRoleEntity
import group.role.data.GroupRoleValidityUpdate

internal class GroupRoleLocalSourceImpl(
    private val groupRoleDB: GroupRoleDatabase
) : GroupRoleLocalSource {

    override fun observeRoles(roleIds: List<Int>): Flow<List<GroupRoleEntity>> {
        return groupRoleDB.groupRoleDao().observeRoles(roleIds)
    }

    /**
     * Deletes no rows. It only rewrites the validity of rows whose eTag appears in
     * rolesStillValid.
     */
    override fun removeRoles(rolesStillValid: List<GroupRoleValidityUpdate>) {
        groupRoleDB.groupRoleDao().applyRoleUpdates(rolesStillValid)
    }

    /**
     * Rows whose key conflicts with an existing row replace it.
     */
    override fun saveRoles(roles: List<GroupRoleEntity>) {
        groupRoleDB.groupRoleDao().insertRoles(roles)
    }
}
