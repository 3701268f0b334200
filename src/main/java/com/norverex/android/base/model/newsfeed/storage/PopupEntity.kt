/*
 * Holds the optional popup part of a stored notification and maps it to the Popup model, taking
 * creation time and analytics id from the enclosing notification row.
 */
package com.norverex.android.base.model.newsfeed.storage

import app.newsfeed.Popup
import java.time.Instant

data class PopupEntity(

    val id: Long,
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String?,
    val linkLabel: String?,
    val dismissLabel: String?,
    val priority: Int,
) {
    fun toPopupModel(createdAt: Instant, analyticsId: Long) = Popup(
        id = id,
        title = title,
        body = body,
        imageUrl = imageUrl,
        linkUrl = linkUrl,
        linkLabel = linkLabel,
        dismissLabel = dismissLabel,
        priority = priority,
        analyticsId = analyticsId,
        createdAt = createdAt,
    )
}
