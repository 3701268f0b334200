/*
 * Pairs a role id with one subscriber's id and hash.
 */
package com.norverex.android.base.model.grouprole

import androidx.annotation.Keep

@Keep
data class GroupRoleSubscriberSDO(
    val roleId: Int,
    val subscriberId: Long,
    val subscriberHash: String,
)
