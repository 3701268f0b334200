/*
 * Popup content and priority that toEntity copies into PopupEntity; title, body and imageUrl are
 * non-nullable.
 */
package com.norverex.android.base.model.newsfeed.network

import androidx.annotation.Keep

@Keep
data class ServerNotificationPopupSdo(
    val title: String,
    val body: String,
    val imageUrl: String,
    val linkUrl: String?,
    val linkLabel: String?,
    val dismissLabel: String?,
    val priority: Int,
)
