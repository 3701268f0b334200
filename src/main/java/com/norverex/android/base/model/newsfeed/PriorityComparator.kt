/*
 * Orders entities by popup priority, lowest value first. Because it uses popup!!, callers must
 * remove entities without a popup before sorting.
 */
package com.norverex.android.base.model.newsfeed

import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity

internal class PriorityComparator : Comparator<ServerNotificationEntity> {
    override fun compare(a: ServerNotificationEntity, b: ServerNotificationEntity): Int {
        return compareValues(a.popup!!.priority, b.popup!!.priority)
    }

}
