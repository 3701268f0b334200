/*
 * Pairs a group role and its subscriber ids with a seat limit.
 */
package group.role.data

import com.norverex.android.base.model.grouprole.GroupRole

data class GroupRoleSummary(
            val maxSeats: Int,
            val role: GroupRole,
            val subscriberIdList: List<Long>
        )
