/*
 * Gift details: the paying subscriber, the group, the cost, the tier and the IDs of its targets.
 */
package com.norverex.android.base.model.tip

import androidx.annotation.Keep

@Keep
data class GiftInfoSdo(
    val creditPurchaseId: Int,
    val sourceSubscriberId: Long,
    val sourceSubscriberName: String,
    val groupId: Long,
    val totalCost: Int,
    val tier: Int,
    val targets: Int,
    val targetList: List<Long>
)
