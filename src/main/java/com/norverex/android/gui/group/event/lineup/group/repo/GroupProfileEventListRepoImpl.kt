/*
 * Supplies group profile event items. For any group id other than -1, it collects that group's
 * events from the query service and hands each emission to the base class's publishEvents. Each
 * event is wrapped in a GroupEventHolder, and live ones carry extra flags.
 */
package com.norverex.android.gui.group.event.lineup.group.repo

import android.app.Application
import app.event.EventStoreFactory
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.gui.group.event.lineup.repo.GroupEventListRepoImpl
import lineupitems.GroupEventHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GroupProfileEventListRepoImpl(
    application: Application,
    private val groupEventRepo: GroupEventQueryService,
    preferenceFactory: EventStoreFactory,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : GroupEventListRepoImpl(application, preferenceFactory, coroutineDispatcher), GroupProfileEventListRepo {

    override fun CoroutineScope.createEventItem(event: GroupEvent): GroupEventHolder {
        return GroupEventHolder(event)
    }


    override fun deleteEvent(eventId: Long) {
        // Forwards the id to the query service's requestEvent; nothing is published from here
        // directly.
        groupEventRepo.requestEvent(eventId)
    }

    override fun CoroutineScope.requestGroupEvents(groupId: Long) {
        // -1 means no group
        if (groupId != -1L) {
            // Collection is launched in the receiver scope, so it stops when that scope is
            // cancelled.
            groupEventRepo.getEventsForGroup(groupId = groupId).onEach {
                publishEvents(it)
            }.launchIn(this)
        }
    }

    override fun CoroutineScope.createLiveItem(event: GroupEvent): GroupEventHolder {
        // Unlike createEventItem, this sets isLive and a mute drawable value on the holder.
        return GroupEventHolder(
            event,
            muteDrawableResId = 1,
            isLive = true
        )
    }

}
