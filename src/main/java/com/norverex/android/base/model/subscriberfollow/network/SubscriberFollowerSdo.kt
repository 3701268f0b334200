/*
 * Network follower record: an ID plus a hash that may be null.
 */
package com.norverex.android.base.model.subscriberfollow.network

import androidx.annotation.Keep

@Keep
data class SubscriberFollowerSdo(
    val followerId: Long,
    val hash: String?
)
