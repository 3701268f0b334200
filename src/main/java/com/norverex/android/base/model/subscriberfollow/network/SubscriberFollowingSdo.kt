/*
 * Followed subscriber's ID, notification flag and hash, which unlike the follower hash is
 * non-null.
 */
package com.norverex.android.base.model.subscriberfollow.network

import androidx.annotation.Keep

@Keep
data class SubscriberFollowingSdo(
    val subscriberId: Long,
    val notification: Boolean,
    val hash: String
)
