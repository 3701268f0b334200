/*
 * Supplies the personal event list: it feeds every event from the query service into the shared
 * list builder and labels each item with its group's name. Names come from a cache keyed by group
 * id. On the first lookup of an id, a placeholder is stored and the group repo is observed in the
 * calling coroutine scope. Each later emission replaces the cached group, or falls back to a
 * formatted id on error, and then requests a list rebuild so the new name appears.
 */
package com.norverex.android.gui.group.event.lineup.personal.repo

import android.app.Application
import app.event.EventStoreFactory
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.gui.group.event.lineup.repo.GroupEventListRepoImpl
import com.norverex.common.Logger
import lineupitems.GroupEventHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PersonalEventListRepoImpl(
    appContext: Application,
    private val groupRepo: GroupRepo,
    private val groupEventRepo: GroupEventQueryService,
    preferenceFactory: EventStoreFactory,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : GroupEventListRepoImpl(appContext, preferenceFactory, coroutineDispatcher), PersonalEventListRepo {

    /**
     * Group id to group, guarded by lock; entries are added on first lookup and replaced on each
     * emission, but never removed here.
     */
    private val groupCache = LinkedHashMap<Long, Group>()

    /**
     * Monitor shared by getGroup and updateGroupFromResource, so that a lookup and an emission
     * cannot interleave on groupCache.
     */
    private val lock = Object()

    /**
     * Returns the cached group, or on a miss returns a placeholder at once and starts observing
     * the group in scope; the observation lives as long as that scope.
     */
    private fun getGroup(scope: CoroutineScope, groupId: Long): Group {
        Logger.debug(TAG, "Requesting group $groupId")
        return synchronized(lock) {
            groupCache[groupId] ?: run {
                // Cache a placeholder until the repo delivers the group
                val placeholder = Group(groupId, "", " ")
                // The placeholder is stored before launching, so later calls for the same id hit
                // the cache and do not start a second observation.
                groupCache[groupId] = placeholder
                Logger.debug(TAG, "Requesting group from repo $groupId")
                (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>)
                    .onEach {
                        updateGroupFromResource(groupId, it)
                    }.launchIn(scope)
                placeholder
            }
        }
    }

    private fun getGroupName(scope: CoroutineScope, groupId: Long): String {
        // An id of -1 (the start default) skips the lookup and gives "" instead of observing a
        // group.
        return groupId.takeIf { it != -1L }?.let { id ->
            getGroup(scope, id).name
        } ?: ""
    }

    /**
     * Applies one emission from the group repo to the cache, then flags a rebuild so items built
     * with the old name are regenerated.
     */
    private fun updateGroupFromResource(groupId: Long, result: StatefulResource<Group?>) {
        synchronized(lock) {
            val group = result.resource
            // Only a non-error state carrying a non-null group replaces the cached entry.
            if (result.state != ResourceState.ERROR && group != null) {
                groupCache[groupId] = group
            } else {
                // On an error or null result, the cached entry keeps its other fields but takes
                // the formatted id as its name; if there is no entry, nothing is written.
                groupCache[groupId]?.copy(name = ProfileIds.formatId(groupId))?.let {
                    groupCache[groupId] = it
                }
            }
        }
        // Called outside the lock; it only sets an atomic flag that the base class poll loop
        // reads.
        markRefreshNeeded()
    }

    /**
     * The base builder calls this only for today's events that have started and are not removed.
     */
    override fun CoroutineScope.createLiveItem(event: GroupEvent): GroupEventHolder {
        return GroupEventHolder(
            event = event,
            isLive = true,
            groupName = getGroupName(this, event.groupId)
        )
    }

    override fun CoroutineScope.createEventItem(event: GroupEvent): GroupEventHolder {
        return GroupEventHolder(
            event = event,
            groupName = getGroupName(this, event.groupId)
        )
    }

    /**
     * Ignores id and collects every event from the query service; each emission replaces the raw
     * list and requests a rebuild.
     */
    override fun CoroutineScope.requestGroupEvents(id: Long) {
        groupEventRepo.getAllEvents().onEach {
            publishEvents(it)
        }.launchIn(this)
    }

    companion object {
        private val TAG = PersonalEventListRepoImpl::class.java.simpleName
    }


}
