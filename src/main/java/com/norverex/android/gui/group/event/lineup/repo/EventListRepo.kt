/*
 * Contract for a startable source of sectioned event list items and an active-event count, with
 * per-section filter toggling.
 */
package com.norverex.android.gui.group.event.lineup.repo

import lineupitems.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface EventListRepo {
    fun start(scope: CoroutineScope, groupId: Long = -1L)

    val eventCount: Flow<Int>
    val events: Flow<List<ListItem>>

    fun toggleFilter(filterId: Long)
}
