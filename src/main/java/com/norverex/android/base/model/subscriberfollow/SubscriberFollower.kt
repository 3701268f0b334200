/*
 * Follower record holding only an ID; @Keep protects it from shrinking.
 */
package com.norverex.android.base.model.subscriberfollow

import androidx.annotation.Keep

@Keep
data class SubscriberFollower(
    val followerId: Long
)
