/*
 * Loads a group leaderboard drill-down once and turns it into entries ordered by rank. The UI gets
 * four LiveData streams: a podium, the remaining list, a loading flag and an empty flag. start
 * calls the repository on the injected dispatcher. A null or empty result only flips the flags;
 * otherwise populateGroupLeaderboard fills a shared TreeMap and publishes it. Each entry that has
 * a group then launches its own refresh-and-fetch coroutine, which swaps in the fetched profile
 * under a lock on the map and republishes, so observers may see several updates as profiles
 * arrive.
 */
package com.norverex.android.gui.leaderboards.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.leaderboard.GroupLeaderboardEntry
import app.leaderboard.LeaderboardId
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.fetchProfile
import leaderboards.LeaderboardsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import com.norverex.android.gui.leaderboards.viewmodel.GroupLeaderboardDrillDownViewModel
import java.util.TreeMap

class GroupLeaderboardDrillDownViewModelImpl(
    application: NorverexApplication,
    private val groupRepo: GroupRepo,
    private val leaderboardsRepository: LeaderboardsRepository,
    private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(application), GroupLeaderboardDrillDownViewModel {

    private val entries = MutableLiveData<List<GroupLeaderboardEntry>>()
    private val podium = MutableLiveData<Triple<GroupLeaderboardEntry?, GroupLeaderboardEntry?, GroupLeaderboardEntry?>>()
    private val loading = MutableLiveData<Boolean>()
    private val emptyState = MutableLiveData<Boolean>()

    /**
     * Guard for start: the first call clears it, so every later call does nothing.
     */
    private var started = true
    private val comparator = LeaderboardEntryComparator
    /**
     * Ordered by LeaderboardEntryComparator, so values come out by rank and then by entity id. Two
     * entries with the same rank and entity id share one key, and the later put replaces the
     * earlier one.
     */
    private val entriesByRank = TreeMap<LeaderboardId, GroupLeaderboardEntry>(comparator)

    override fun start(
        groupId: Long?,
        tipDirection: TipDirection?,
        timeWindowSelection: TimeWindowSelection
    ) {
        if (started) {
            started = false // never allow more than one start
            // Both flags are posted before the coroutine starts, so the UI shows loading rather
            // than the empty state while the fetch runs.
            emptyState.postValue(false)
            loading.postValue(true)
            viewModelScope.launch(ioDispatcher) {
                // The overload without a group id is used when groupId is null.
                val leaderboardDrillDown = if (groupId != null) {
                    leaderboardsRepository.getGroupDrillDown(timeWindowSelection, tipDirection, groupId)
                } else {
                    leaderboardsRepository.getGroupDrillDown(timeWindowSelection, tipDirection)
                }

                // A null drill-down and an empty leaderboard end the same way: loading off, empty
                // state on, and entries and podium never posted.
                if (leaderboardDrillDown == null || leaderboardDrillDown.leaderboard.isEmpty()) {
                    loading.postValue(false)
                    emptyState.postValue(true)
                } else {
                    populateGroupLeaderboard(leaderboardDrillDown, groupId)
                }
            }
        }
    }

    override fun getEntries(): MutableLiveData<List<GroupLeaderboardEntry>> = entries

    override fun getPodium(): MutableLiveData<Triple<GroupLeaderboardEntry?, GroupLeaderboardEntry?, GroupLeaderboardEntry?>> = podium

    override fun getLoading(): MutableLiveData<Boolean> = loading

    override fun getEmptyState(): MutableLiveData<Boolean> = emptyState

    /**
     * With a null groupId, any row whose group is null compares null == null and is marked as the
     * current user; such rows get entity id -1.
     */
    private fun buildEntryList(drillDown: LeaderboardDrillDown.Group, groupId: Long?): List<GroupLeaderboardEntry> {
        val entries = drillDown.leaderboard.map {
            GroupLeaderboardEntry(
                id = LeaderboardId(it.group?.id ?: -1L, it.rank),
                group = it.group?.let { group -> Group(group.id, group.hash) },
                currentUser = it.group?.id == groupId,
                credits = it.credits
            )
        }

        val currentGroup = drillDown.current

        if (currentGroup != null) {
            // The current group is appended last, and the TreeMap later moves it to its rank. If
            // its id matches an existing row, it replaces that row instead of adding one.
            return entries + GroupLeaderboardEntry(
                id = LeaderboardId(currentGroup.group?.id ?: -1L, currentGroup.rank),
                group = currentGroup.group?.let { group -> Group(group.id, group.hash) },
                currentUser = currentGroup.group?.id == groupId,
                credits = currentGroup.credits
            )
        }

        return entries
    }

    private fun populateGroupLeaderboard(
        leaderboardDrillDown: LeaderboardDrillDown.Group,
        groupId: Long?
    ) {
        // Build entries
        val completeEntryList = buildEntryList(leaderboardDrillDown, groupId)

        // Publish the data to the UI
        for (entry in completeEntryList) {
            // The map is filled completely before the first publish and before any profile
            // coroutine is launched, so each later lookup by entry.id finds its key.
            entriesByRank[entry.id] = entry
        }
        this.loading.postValue(false)
        this.emptyState.postValue(false)
        publishLeaderboardState()

        // Fetch all the groups refs
        for (entry in completeEntryList) {
            val group = entry.group
            if (group != null) {
                viewModelScope.launch(ioDispatcher) {
                    // scheduleRefresh runs before fetchProfile for each group; a null profile
                    // leaves the entry and the published state unchanged.
                    groupRepo.scheduleRefresh(group.id, group.hash)
                    val groupData = groupRepo.fetchProfile(group.id)
                    if (groupData != null) {
                        synchronized(entriesByRank) {
                            val currentEntry = entriesByRank[entry.id]
                            if (currentEntry != null) {
                                // Only the group field changes; the id, and so the sort position
                                // and credits, stay as loaded.
                                entriesByRank[entry.id] = currentEntry.copy(group = groupData as Group)
                            }
                        }
                        publishLeaderboardState()
                    }
                }
            }
        }
    }

    private fun publishLeaderboardState() {
        // The map is copied under the same lock the profile coroutines use, and the posts happen
        // outside the lock.
        val topPlayers = synchronized(entriesByRank) { entriesByRank.values.toList() }
        // Example: ranks 1 to 5 give a list of ranks 4 and 5 and a podium of 1, 2, 3; with only
        // two entries the list is empty and the third podium slot is null.
        this.entries.postValue(topPlayers.toList().drop(3))

        val first = topPlayers.elementAtOrNull(0)
        val second = topPlayers.elementAtOrNull(1)
        val third = topPlayers.elementAtOrNull(2)
        this.podium.postValue(Triple(first, second, third))
    }

}
