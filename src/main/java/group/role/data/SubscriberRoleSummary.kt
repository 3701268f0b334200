/*
 * Pairs a group role with a list of group ids.
 */
package group.role.data

import com.norverex.android.base.model.grouprole.GroupRole

data class SubscriberRoleSummary(
    val role: GroupRole,
    val groupIdList: List<Long>
)
