/*
 * Summary of one gifting history entry: purchase and subscriber identity, credits, tier, gift and
 * target counts, and whether the requester is a target.
 */
package com.norverex.android.base.model.gifting.network

import androidx.annotation.Keep
import com.norverex.android.base.profiles.ContactableAvatarSizes

@Keep
data class GiftingHistorySdo(
    val creditPurchaseId: Int,
    val subscriberId: Long,
    val hash: String?,
    val avatarUrl: ContactableAvatarSizes?,
    val name: String,
    val credits: Int,
    val tier: Int,
    val gifts: Int,
    val targets: Int,
    val createdAt: String,
    val requesterIsTarget: Boolean
)
