/*
 * Gson model reading the JSON field "id" into groupId, kept from code shrinking by @Keep.
 */
package com.norverex.android.base.subscriptions.grouprole

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GroupRoleSubscriber(
    @SerializedName("id") val groupId: Long,
    val additionalInfo: GroupRoleSubscriberAdditionalInfo
)
