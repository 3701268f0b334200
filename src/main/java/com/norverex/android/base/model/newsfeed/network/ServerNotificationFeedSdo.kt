/*
 * Feed text, image and link copied into FeedEntity; only body is non-nullable.
 */
package com.norverex.android.base.model.newsfeed.network

import androidx.annotation.Keep

@Keep
data class ServerNotificationFeedSdo(
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String?
)
