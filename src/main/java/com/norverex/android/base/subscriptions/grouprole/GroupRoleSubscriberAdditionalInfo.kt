/*
 * Nested payload of GroupRoleSubscriber holding roleId and subscriberId, preserved by @Keep.
 */
package com.norverex.android.base.subscriptions.grouprole

import androidx.annotation.Keep

@Keep
data class GroupRoleSubscriberAdditionalInfo(
    val roleId: Int,
    val subscriberId: Long
)
