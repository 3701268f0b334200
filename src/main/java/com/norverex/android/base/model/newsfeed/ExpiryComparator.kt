/*
 * Orders notification entities by createdAt, oldest first. PopupFlow applies this sort last, so it
 * decides the final order.
 */
package com.norverex.android.base.model.newsfeed

import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity

internal class ExpiryComparator : Comparator<ServerNotificationEntity> {
    override fun compare(a: ServerNotificationEntity, b: ServerNotificationEntity): Int {
        return compareValues(a.createdAt, b.createdAt)
    }
}
