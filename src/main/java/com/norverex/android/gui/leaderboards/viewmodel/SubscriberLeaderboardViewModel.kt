/*
 * Loads a subscriber leaderboard once, for a group or overall, on the IO dispatcher and exposes
 * the top three, a podium triple, and loading and empty flags as LiveData. Entries live in a
 * TreeMap ordered by rank and then by entity id. A load converts the drill-down into entries and
 * publishes them at once. It then starts one coroutine per entry to refresh and fetch that
 * profile, swap it into the map under a lock and publish again. Nothing loads until start is
 * called, and calls after the first do nothing.
 */
package com.norverex.android.gui.leaderboards.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.fetchProfile
import drilldown.SubscriberLeaderboardDrillDownViewModel
import java.util.TreeMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.leaderboard.LeaderboardId
import app.leaderboard.SubscriberLeaderboardEntry
import leaderboards.LeaderboardsRepository

class SubscriberLeaderboardViewModel(
    application: NorverexApplication,
    private val subscriberRepo: PresenceProfileStorage,
    private val leaderboardsRepository: LeaderboardsRepository,
    private val loggedInUser: ProfileStateSource,
    private val ioDispatcher: CoroutineDispatcher,
) : AndroidViewModel(application), SubscriberLeaderboardDrillDownViewModel {

    private val top3 = MutableLiveData<List<SubscriberLeaderboardEntry>>()
    override val top3Entries: MutableLiveData<List<SubscriberLeaderboardEntry>>
        get() = top3

    private val podium = MutableLiveData<Triple<SubscriberLeaderboardEntry?, SubscriberLeaderboardEntry?, SubscriberLeaderboardEntry?>>()
    override val podiumEntries: MutableLiveData<Triple<SubscriberLeaderboardEntry?, SubscriberLeaderboardEntry?, SubscriberLeaderboardEntry?>>
        get() = podium

    private val isLoading = MutableLiveData<Boolean>()
    override val isLoadingUsers: MutableLiveData<Boolean>
        get() = isLoading

    private val isEmpty = MutableLiveData<Boolean>()
    override val isEmptyUsers: MutableLiveData<Boolean>
        get() = isEmpty

    // Entries are stored in the order they should be presented using a treemap.
    private val comparator: (LeaderboardId, LeaderboardId) -> Int = { left, right ->
        when {
            // A lower rank sorts first. Ties fall back to entityId, so two subscribers sharing
            // rank 2 with ids 7 and 3 both stay in the map, in the order 3, then 7.
            left.rank > right.rank -> 1
            left.rank < right.rank -> -1
            else -> left.entityId.compareTo(right.entityId)
        }
    }
    private val entries = TreeMap<LeaderboardId, SubscriberLeaderboardEntry>(comparator)

    // A boolean to handle the first leaderboard load.
    private var firstLoad: Boolean = true

    /**
     * Each entry's key combines id and rank. isLoggedIn compares ids with the profile source's
     * current value, cast to Subscriber. A non-null current row is appended as the logged-in
     * entry; if it has the same id and rank as a ranked row, it maps to the same key.
     */
    private fun LeaderboardDrillDown.Subscriber.toEntries(): List<SubscriberLeaderboardEntry> {
        val leaderboardEntries = leaderboard.map { rankedSubscriber ->
            SubscriberLeaderboardEntry(
                id = LeaderboardId(rankedSubscriber.subscriber.id, rankedSubscriber.rank),
                subscriber = Subscriber(rankedSubscriber.subscriber.id, rankedSubscriber.subscriber.hash),
                isLoggedIn = rankedSubscriber.subscriber.id == (loggedInUser.observeUpdates().value as Subscriber).id,
                credits = rankedSubscriber.credits
            )
        }

        return current?.let { loggedInSubscriber ->
            leaderboardEntries + SubscriberLeaderboardEntry(
                id = LeaderboardId(loggedInSubscriber.subscriber.id, loggedInSubscriber.rank),
                subscriber = Subscriber(loggedInSubscriber.subscriber.id, loggedInSubscriber.subscriber.hash),
                isLoggedIn = true,
                credits = loggedInSubscriber.credits
            )
        } ?: leaderboardEntries
    }

    private fun populateSubscriberLeaderboard(data: LeaderboardDrillDown.Subscriber) {
        /**
         * Presence data, like username and avatar, is stored outside of the leaderboard. We display the leaderboard
         * entries right away without that data, then load each profile and update the existing entry once it arrives.
         */
        val currentEntries = data.toEntries()
        // An existing key is overwritten, and the map is never cleared.
        currentEntries.forEach { entries[it.id] = it }

        // Both flags are posted before the first publish, so the list shows at once, without
        // profile data.
        isLoading.postValue(false)
        isEmpty.postValue(false)

        publishRankings()

        currentEntries.forEach { entry ->
            viewModelScope.launch(ioDispatcher) {
                // The refresh is scheduled before the fetch. If fetchProfile returns null, the
                // entry keeps the subscriber built from the leaderboard and nothing is
                // republished.
                subscriberRepo.scheduleRefresh(entry.subscriber.id, entry.subscriber.hash)
                subscriberRepo.fetchProfile(entry.subscriber.id)?.let { subscriber ->
                    synchronized(entries) {
                        // The entry is replaced only if it is still present. Its key does not
                        // change, so its position stays the same.
                        entries[entry.id]?.let { existingEntry ->
                            entries[entry.id] = existingEntry.copy(subscriber = subscriber as Subscriber)
                        }
                    }

                    // Publishing after each profile makes the screen update one entry at a time.
                    publishRankings()
                }
            }
        }
    }

    private fun publishRankings() {
        // The snapshot is taken under the same lock the profile coroutines use, so reading the
        // values never overlaps a replacement.
        val rankings = synchronized(entries) { entries.values.toList() }
        // With fewer than three entries, take returns only what exists.
        top3.postValue(rankings.take(3))

        rankings.apply {
            // Missing places become null; with two entries, the third slot is null.
            podium.postValue(Triple(elementAtOrNull(0), elementAtOrNull(1), elementAtOrNull(2)))
        }
    }

    // Load the leaderboard for the first time.
    override fun start(groupId: Long?, tipDirection: TipDirection?, timeWindowSelection: TimeWindowSelection) {
        // Only the first call loads; later calls skip the whole block.
        if (firstLoad) {
            firstLoad = false
            // These flags are set directly before launching; updates made inside the coroutine use
            // postValue because they run on ioDispatcher.
            isEmpty.value = false

            isLoading.value = true
            viewModelScope.launch(ioDispatcher) {
                // A non-null groupId selects the group leaderboard; otherwise the overall one is
                // loaded.
                val leaderboardData = if (groupId != null) {
                    leaderboardsRepository.getGroupSubscriberDrillDown(groupId, timeWindowSelection, tipDirection)
                } else {
                    leaderboardsRepository.getSubscriberDrillDown(timeWindowSelection, tipDirection)
                }

                // A null result and an empty leaderboard both end loading with the empty state
                // shown.
                leaderboardData?.let { data ->
                    if (data.leaderboard.isNotEmpty()) {
                        populateSubscriberLeaderboard(data)
                    } else {
                        isLoading.postValue(false)
                        isEmpty.postValue(true)
                    }
                } ?: kotlin.run {
                    isLoading.postValue(false)
                    isEmpty.postValue(true)
                }
            }
        }
    }
}
