/*
 * Backs achievement screens by pairing remote calls on achievementCommands with the DAO from
 * achievementDatabase, and returns flows driven by the database. Observation methods start a
 * background fetch when collection begins, and that fetch writes into the database, so collectors
 * see stored rows first and fetched data as a later emission. Cabinet loaders fetch the slot
 * entries, pass them to the DAO and then map each emission of the matching achievements back onto
 * four slots. Any achievement whose hash is missing, empty or marked as a failed fetch is reported
 * to achievementRequestor on each emission that contains it. A logout listener registered at
 * construction deletes the stored cabinet and clears the in-memory category cache.
 */
package com.norverex.android.base.achievements

import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.common.Logger
import login.LoginListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * loginControllerV3 is used only to register the logout listener, and coroutineDispatcher is used
 * only to build scope.
 */
class ContactableAchievementRepoImpl(
    loginControllerV3: LoginController,
    private val loggedInUser: ProfileStateSource,
    private val achievementDatabase: ContactableAchievementDatabase,
    private val achievementRequestor: AchievementListener,
    private val achievementCommands: AchievementRepository,
    coroutineDispatcher: CoroutineDispatcher
) : AchievementRepository2 {

    companion object {
        private val TAG: String = ContactableAchievementRepoImpl::class.java.simpleName
    }

    /**
     * Fetches and logout cleanup are launched here rather than in a collector's coroutine, so they
     * keep running after a collector stops.
     */
    private val scope: CoroutineScope = CoroutineScope(coroutineDispatcher)

    /**
     * Lazily filled cache of every category; both the fill and the logout clear go through
     * categoriesMutex.
     */
    private val categories: MutableList<AchievementCategory> = ArrayList()

    private val categoriesMutex = Mutex()

    private val loginListener: LoginListener = object : LoginListener {
        override fun onLogout() {
            // This runs asynchronously, so onLogout returns before the cabinet and the cache are
            // cleared; the mutex keeps the clear from interleaving with a fill in progress.
            scope.launch {
                achievementDatabase.getAchievementDao().deleteAchievementCabinet()
                categoriesMutex.withLock { categories.clear() }
            }
        }

        // Login success and failure leave the repository unchanged; only logout alters state.
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
        }
    }

    init {
        // The listener is added once per instance, and nothing shown here removes it.
        loginControllerV3.addListener(loginListener)
    }

    /**
     * Loads the achievement categories into memory once and returns those with the given ids.
     */
    override suspend fun loadAchievementsForCategories(categoryIds: List<Long>): List<AchievementCategory> {
        return categoriesMutex.withLock {
            // An empty list counts as not loaded. A failed fetch leaves it empty, so the next call
            // tries again, and a server that returns no categories is re-queried on every call.
            if (categories.isEmpty()) {
                try {
                    categories.addAll(achievementCommands.getAchievementCategories())
                } catch (e: GroupEventException) {
                    // The failure is logged and swallowed, so callers get an empty result rather
                    // than an exception; other exception types propagate, and withLock still
                    // releases the mutex.
                    Logger.error(TAG, "Failed to fetch achievement categories", e)
                }
            }

            // For example, ids [3, 3, 9] against cached categories 1, 3 and 9 return categories 3
            // and 9 once each, in cache order.
            val idSet = categoryIds.toHashSet()
            categories.filter { idSet.contains(it.id) }
        }
    }

    /**
     * Observes the contactable achievements of a subscriber or group, refreshing them on start.
     */
    override fun observeContactableAchievements(id: Long, isGroup: Boolean): Flow<List<ContactableAchievement>> {
        return achievementDatabase.getAchievementDao().observeContactableAchievements(id, isGroup)
            .onStart {
                // The fetch is launched, not awaited: the DAO flow emits its current rows at once,
                // and the fetched list shows up later after updateAchievementContactableList
                // writes it.
                retrieveContactableAchievementListAndUpdate(id, isGroup)
            }
            .distinctUntilChanged()
            .conflate()
            .onEach {
                // Staleness is checked on each emission, so an achievement that stays stale is
                // reported again whenever the list changes.
                for (contactableAchievement in it) {
                    if (contactableAchievement.achievement.isStale()) {
                        achievementRequestor.onAchievementChanged(contactableAchievement.achievement.id)
                    }
                }
            }
    }

    /**
     * Initializes a cabinet flow for a subscriber.
     */
    override suspend fun loadSubscriberAchievements(subscriberId: Long): Flow<AchievementCabinet> {
        return (
            try {
                val achievementCabinetEntries = achievementCommands.getSubscriberProfileAchievements(subscriberId)
                // This runs before any flow is returned, so the DAO has the fetched entries before
                // observation of their ids starts.
                achievementDatabase.getAchievementDao().validateAchievementHashesAndCreatePlaceholdersIfNecessary(achievementCabinetEntries)

                // The logged-in user's entries go into the shared state flow, so a later call for
                // the same user pushes its new entries to earlier collectors; any other subscriber
                // gets a one-shot snapshot.
                if (subscriberId == loggedInUser.observeUpdates().value.id) {
                    subscriberCabinetEntries.value = achievementCabinetEntries
                    subscriberCabinetEntries
                } else {
                    flowOf(achievementCabinetEntries)
                }
            } catch (e: GroupEventException) {
                Logger.error(TAG, "Failed to fetch achievement cabinet entries", e)
                // Four null slots give an empty id list, and every cabinet emitted from it has all
                // four slots null.
                flowOf(listOf(null, null, null, null))
            }
            ).flatMapLatest {
                val flow = getAchievements(it.filterNotNull().map(AchievementCabinetEntry::id))

                SubscriberCabinetFlow(flow, it)
            }
    }

    /**
     * Observes an achievement of a subscriber or group together with its children, refreshing them on start.
     */
    override fun observeAchievement(achievementId: Long, ownerId: Long, isGroup: Boolean): Flow<List<ContactableAchievement>> {
        return achievementDatabase.getAchievementDao().observeAchievementContactable(achievementId, ownerId, isGroup)
            .map { achievementDatabase.getAchievementDao().getChildAchievementContactables(achievementId, ownerId, isGroup) }
            .onStart {
                // The fetch is launched without waiting; its database write then re-triggers the
                // observed row.
                retrieveContactableAchievementWithChildren(achievementId, ownerId, isGroup)
            }
            .distinctUntilChanged()
            .conflate()
            .onEach {
                for (contactableAchievement in it) {
                    if (contactableAchievement.achievement.isStale()) {
                        achievementRequestor.onAchievementChanged(contactableAchievement.achievement.id)
                    }
                }
            }
    }

    /**
     * Subscribes to changes to a group's cabinet achievements.
     */
    override suspend fun loadGroupAchievements(groupId: Long): Flow<AchievementCabinet> {
        return (
            try {
                // Each group gets a single snapshot of its own entries.
                val groupEntries = achievementCommands.getGroupProfileAchievements(groupId)
                achievementDatabase.getAchievementDao().validateAchievementHashesAndCreatePlaceholdersIfNecessary(groupEntries)

                // A group has no shared state flow, so each call yields a fixed snapshot of
                // entries.
                flowOf(groupEntries)
            } catch (e: GroupEventException) {
                Logger.error(TAG, "Failed to fetch achievement cabinet entries", e)
                flowOf(listOf(null, null, null, null))
            }
            ).flatMapLatest {
                val flow = getAchievements(it.filterNotNull().map(AchievementCabinetEntry::id))

                GroupCabinetFlow(flow, it)
            }
    }

    /**
     * Both cabinet loaders use this to observe the achievements for their slot ids, applying the
     * same dedupe, conflation and stale reporting as the other observers.
     */
    suspend fun getAchievements(achievementIds: List<Long>): Flow<List<Achievement>> {
        return achievementDatabase.getAchievementDao().observeAchievementsByIds(achievementIds)
            .distinctUntilChanged()
            .conflate()
            .onEach {
                for (achievement in it) {
                    if (achievement.isStale()) {
                        achievementRequestor.onAchievementChanged(achievement.id)
                    }
                }
            }
    }

    /**
     * Holds the logged-in user's most recent cabinet entries and starts empty; only
     * loadSubscriberAchievements writes it.
     */
    private val subscriberCabinetEntries = MutableStateFlow(emptyList<AchievementCabinetEntry>())
    /**
     * Stale means the hash is null, empty or equal to the failure marker, and each stale
     * achievement is reported to achievementRequestor.
     */
    private fun Achievement.isStale() = hash.isNullOrEmpty() || hash == "SERVER_FETCH_FAILED"

    /**
     * Adapts the achievement list flow into cabinets by wrapping the downstream collector; every
     * collect starts a new collection of flow.
     */
    private class SubscriberCabinetFlow(val flow: Flow<List<Achievement>>, val entries: List<AchievementCabinetEntry?>) : Flow<AchievementCabinet> {
        override suspend fun collect(collector: FlowCollector<AchievementCabinet>) {
            flow.collect(SubscriberCabinetCollector(collector, entries))
        }
    }

    private class SubscriberCabinetCollector(
        val collector: FlowCollector<AchievementCabinet>,
        val entries: List<AchievementCabinetEntry?>
    ) : FlowCollector<List<Achievement>> {

        // Fills each of the four cabinet slots with the achievement matching that slot's entry.
        override suspend fun emit(value: List<Achievement>) {
            // Slots are matched by entry id, not by list position. For example, entries [id 5,
            // null, id 7, null] and value [achievement 7, achievement 5] give slots (5, null, 7,
            // null), and a missing id or an absent entry leaves its slot null.
            fun itemAt(index: Int) = value.firstOrNull {
                entries.getOrNull(index)?.id == it.id
            }

            collector.emit(
                AchievementCabinet(
                    itemAt(0),
                    itemAt(1),
                    itemAt(2),
                    itemAt(3)
                )
            )
        }
    }

    private fun retrieveContactableAchievementListAndUpdate(
        id: Long,
        isGroup: Boolean
    ) {
        scope.launch {
            try {
                val achievementContactables = if (isGroup) {
                    achievementCommands.getAchievementGroupList(id)
                } else {
                    achievementCommands.getAchievementSubscriberList(id)
                }
                achievementDatabase.getAchievementDao().updateAchievementContactableList(id, isGroup, achievementContactables)
            } catch (e: GroupEventException) {
                Logger.info(TAG, "Failed to retrieve achievement group list for $id")
            }
        }
    }

    private fun retrieveContactableAchievementWithChildren(
        achievementId: Long,
        ownerId: Long,
        isGroup: Boolean
    ) {
        scope.launch {
            try {
                val achievementContactables = if (isGroup) {
                    achievementCommands.getAchievementGroupList(ownerId, achievementId)
                } else {
                    achievementCommands.getAchievementSubscriberList(ownerId, achievementId)
                }

                achievementDatabase.getAchievementDao().updateAchievementWithChildren(achievementId, ownerId, isGroup, achievementContactables)
            } catch (e: GroupEventException) {
                Logger.info(TAG, "Failed to retrieve achievement contactable list for $ownerId")
            }
        }
    }

    /**
     * Builds group cabinets the same way; its entries list is fixed for the life of the flow.
     */
    private class GroupCabinetFlow(val flow: Flow<List<Achievement>>, val entries: List<AchievementCabinetEntry?>) : Flow<AchievementCabinet> {
        override suspend fun collect(collector: FlowCollector<AchievementCabinet>) {
            flow.collect(GroupCabinetCollector(collector, entries))
        }
    }

    private class GroupCabinetCollector(
        val collector: FlowCollector<AchievementCabinet>,
        val entries: List<AchievementCabinetEntry?>
    ) : FlowCollector<List<Achievement>> {

        // Fills each of the four cabinet slots with the achievement matching that slot's entry.
        override suspend fun emit(value: List<Achievement>) {
            // Matching works as in the subscriber collector: each slot looks up its entry's id in
            // value, and an absent entry or achievement yields null.
            fun itemAt(index: Int) = value.firstOrNull {
                entries.getOrNull(index)?.id == it.id
            }

            collector.emit(
                AchievementCabinet(
                    itemAt(0),
                    itemAt(1),
                    itemAt(2),
                    itemAt(3)
                )
            )
        }
    }
}
