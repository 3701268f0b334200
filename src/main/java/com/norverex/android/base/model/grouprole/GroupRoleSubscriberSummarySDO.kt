/*
 * Pairs a role id with the list of group ids.
 */
package com.norverex.android.base.model.grouprole

import androidx.annotation.Keep

@Keep
data class GroupRoleSubscriberSummarySDO(
    val roleId: Int,
    val groupIdList: List<Long>
)
