/*
 * Tier range record pairing an id with Long min and max bounds.
 */
package com.norverex.android.base.model.gifting.network

import androidx.annotation.Keep

@Keep
data class GiftingTierRangeSdo(
    val id: Int,
    val min: Long,
    val max: Long
)
