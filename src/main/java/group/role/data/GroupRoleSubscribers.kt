/*
 * Pairs a group role with a list of subscriber ids.
 */
package group.role.data

import com.norverex.android.base.model.grouprole.GroupRole

data class GroupRoleSubscribers(
    val role: GroupRole,
    val subscriberIdList: List<Long>
)
