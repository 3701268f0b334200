/*
 * Carries a role's seat limit together with its subscriber id list.
 */
package com.norverex.android.base.model.grouprole

import androidx.annotation.Keep

@Keep
data class GroupRoleSummarySDO(
    val maxSeats: Int,
    val roleId: Int,
    val subscriberIdList: List<Long>,
)
