/*
 * Caches groups, subscribers and charms for synchronous lookup and keeps them current in the
 * background. The first lookup of an id returns a placeholder and launches a collector on the
 * matching repository flow. Each emission overwrites the map entry and sets a shared invalidated
 * flag. A loop started at construction turns that flag into at most one new updates value per
 * tick, and the get…Flow functions re-read the maps on each such value. Caller threads and
 * collectors share the maps and the flag, so concurrent types are used.
 */
package com.norverex.android.gui.util

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

private val tag = ContactableCacheImpl::class.java.simpleName

class ContactableCacheImpl(
    private val coroutineScope: CoroutineScope,
    private val invalidateTickMillis: Long,
    private val ioDispatcher: CoroutineDispatcher,
    private val subscriberRepo: PresenceProfileStorage,
    private val charmRepo: CharmRepo,
    private val groupRepo: GroupRepo,
    override val loggedInUser: ProfileStateSource
) : ProfileCache {

    /**
     * Every collector emission sets this and the tick loop clears it with getAndSet, so many
     * emissions within one tick collapse into one update.
     */
    private val invalidated = AtomicBoolean(false)

    private val groupCache = ConcurrentHashMap<Long, Group>()
    private val subscriberCache = ConcurrentHashMap<Long, Subscriber>()
    private val charmCache = ConcurrentHashMap<Int, Charm?>()
    /**
     * Holds the ids whose charm collector has been launched. It is kept apart from charmCache
     * because a charm may be null, so a null read cannot tell "never started" from "loaded as
     * null".
     */
    private val charmCollectors = ConcurrentHashMap.newKeySet<Int>()

    override val updates: MutableStateFlow<UnitEvent> = MutableStateFlow(UnitEvent())

    init {
        // Once per tick, publish a single update if any cached entry changed since the last tick.
        coroutineScope.launch(ioDispatcher) {
            delay(invalidateTickMillis)

            while (true) {
                // getAndSet reads and clears in one step, so an emission arriving during this
                // check is not lost and triggers the next tick instead.
                if (invalidated.getAndSet(false)) {
                    Logger.warn(tag, "invalidate")
                    updates.value = UnitEvent()
                }
                Logger.warn(tag, "groupCache: ${groupCache.size}, subscriberCache: ${subscriberCache.size}, charmCache: ${charmCache.size}")

                delay(invalidateTickMillis)
            }
        }
    }

    override fun updateProfile(id: Long, isGroup: Boolean, hash: String) {
        // Only schedules a repository refresh. New data reaches the cache through a collector
        // already started by getSubscriber or getGroup, not through this call.
        return if (isGroup) groupRepo.scheduleRefresh(id, hash) else subscriberRepo.scheduleRefresh(id, hash)
    }

    private fun setInvalidated() {
        invalidated.set(true)
    }

    override fun getSubscriber(subscriberId: Long): Subscriber =
        if (subscriberId > 0) {
            // computeIfAbsent runs the block at most once per id, so one collector is launched per
            // subscriber. Callers see the returned empty placeholder until the first emission
            // replaces it.
            subscriberCache.computeIfAbsent(subscriberId) {
                subscriberRepo.observeProfileById(it)
                    .conflate()
                    .distinctUntilChanged()
                    .onEach {
                        // LOADING gives the empty placeholder and STALE keeps the resource if
                        // present. SUCCESS without a resource, and ERROR, give a default with an
                        // id label, e.g. id 42 in ERROR yields Subscriber(42, "", 0, idLabel(42)).
                        subscriberCache[subscriberId] = when (it.state) {
                            ResourceState.LOADING -> newEmptySubscriber(subscriberId)
                            ResourceState.STALE -> it.resource as Subscriber? ?: newEmptySubscriber(subscriberId)
                            ResourceState.SUCCESS -> it.resource as Subscriber? ?: newDefaultSubscriber(subscriberId)
                            ResourceState.ERROR -> newDefaultSubscriber(subscriberId)
                        }
                        setInvalidated()
                    }
                    .flowOn(ioDispatcher)
                    .launchIn(coroutineScope)
                newEmptySubscriber(subscriberId)
            }!!
        } else {
            // Ids of zero or below are never cached or observed, so each call builds a fresh
            // default.
            newDefaultSubscriber(subscriberId)
        }

    private fun newEmptySubscriber(subscriberId: Long) = Subscriber(subscriberId, "")
    private fun newDefaultSubscriber(subscriberId: Long) = Subscriber(subscriberId, "", 0, SubscriberUtils.idLabel(subscriberId))

    override fun getGroup(groupId: Long): Group =
        if (groupId > 0) {
            // Same pattern as getSubscriber. A failed or empty load yields a default whose third
            // field is the formatted id.
            groupCache.computeIfAbsent(groupId) {
                groupRepo.observeProfileById(it)
                    .conflate()
                    .distinctUntilChanged()
                    .onEach {
                        groupCache[groupId] = when (it.state) {
                            ResourceState.LOADING -> newEmptyGroup(groupId)
                            ResourceState.STALE -> it.resource as Group? ?: newEmptyGroup(groupId)
                            ResourceState.SUCCESS -> it.resource as Group? ?: newDefaultGroup(groupId)
                            ResourceState.ERROR -> newDefaultGroup(groupId)
                        }
                        setInvalidated()
                    }
                    .flowOn(ioDispatcher)
                    .launchIn(coroutineScope)
                newEmptyGroup(groupId)
            }!!
        } else {
            newDefaultGroup(groupId)
        }

    private fun newEmptyGroup(groupId: Long) = Group(groupId, "")
    private fun newDefaultGroup(groupId: Long) = Group(groupId, "", ProfileIds.formatId(groupId))

    override fun getCharm(charmId: Int): Charm? {
        // add returns true only for the first caller of an id, so concurrent calls launch a single
        // collector.
        if (charmCollectors.add(charmId)) {
            charmRepo.getCharm(charmId)
                .conflate()
                .distinctUntilChanged()
                .onEach {
                    charmCache[charmId] = it
                    setInvalidated()
                }
                .flowOn(ioDispatcher)
                .launchIn(coroutineScope)
        }
        // Returns null until the first emission arrives, and also when the repository emits null.
        return charmCache[charmId]
    }

    /**
     * Each updates value re-reads the cache, and distinctUntilChanged drops unchanged results. The
     * first read also starts the group's collector through getGroup.
     */
    override fun getGroupFlow(groupId: Long): Flow<Group> =
        updates
            .map { getGroup(groupId) }
            .conflate()
            .distinctUntilChanged()

    override fun getSubscriberFlow(subscriberId: Long): Flow<Subscriber> =
        updates
            .map { getSubscriber(subscriberId) }
            .conflate()
            .distinctUntilChanged()

    override fun getCharmFlow(charmId: Int): Flow<Charm?> =
        updates
            .map { getCharm(charmId) }
            .conflate()
            .distinctUntilChanged()
}
