/*
 * Room access to the group_roles table. Rows can be observed by roleId as a Flow or inserted with
 * replace-on-conflict, and a row's validity can be set by eTag, with null allowed as the validity.
 */
package com.norverex.android.base.subscriptions.grouprole

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import group.role.data.GroupRoleEntity
import group.role.data.GroupRoleValidityUpdate
import java.time.Instant
import kotlinx.coroutines.flow.Flow

@Dao
interface GroupRoleDao {

    @Query("SELECT * FROM group_roles WHERE roleId IN (:roleIds)")
    fun observeRoles(roleIds: List<Int>): Flow<List<GroupRoleEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRoles(roles: List<GroupRoleEntity>)

    @Query("UPDATE group_roles SET validity = :validUntil WHERE eTag = :eTag")
    fun updateRoleValidity(eTag: String, validUntil: Instant?)

    /**
     * Runs one UPDATE per entry, in list order. An eTag that matches no row changes nothing, and
     * an empty list issues no query.
     */
    fun applyRoleUpdates(roleUpdates: List<GroupRoleValidityUpdate>) {
        roleUpdates.forEach { roleUpdate ->
            updateRoleValidity(roleUpdate.eTag, roleUpdate.validUntil)
        }
    }

}
