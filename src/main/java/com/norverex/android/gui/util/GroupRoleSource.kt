package com.norverex.android.gui.util

import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow

/**
 * Access to the set of [GroupRole]s known to the application (or there about).
 */
interface GroupRoleSource {
    /**
     * Ticks when the set of roles known changes.
     */
    fun observeRoles(): Flow<UnitEvent>

    /**
     * Returns the [GroupRole] of the given [subscriberId] in the given [groupId].
     */
    fun getGroupRole(subscriberId: Long, groupId: Long): GroupRole?

    /**
     * Get a [Flow] for the [GroupRole] of the given [subscriberId] in the given [groupId].
     */
    fun observeGroupRole(subscriberId: Long, groupId: Long): Flow<GroupRole?>
}
