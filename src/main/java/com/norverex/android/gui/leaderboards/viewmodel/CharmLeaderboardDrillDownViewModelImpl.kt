/*
 * Loads one charm leaderboard drill-down, turns each row into an entry whose charm holds only its
 * id, keeps the entries in a TreeMap ordered by rank then charm id, and publishes the first three
 * through LiveData. start runs the repository fetch on the I/O dispatcher. A non-empty result
 * fills the map and posts rankings at once. Then one coroutine per entry loads the full charm,
 * swaps it in under the map's lock and posts rankings again. A null or empty result posts the
 * empty state instead.
 */
package com.norverex.android.gui.leaderboards.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.util.LanguageRegistry

import leaderboards.LeaderboardsRepository

import java.util.TreeMap

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import viewmodels.LeaderboardViewModel

import app.leaderboard.CharmLeaderboardEntry
import app.leaderboard.LeaderboardId

class CharmLeaderboardDrillDownViewModelImpl(
    application: NorverexApplication,
    private val charmRepo: CharmRepo,
    private val leaderboardsRepository: LeaderboardsRepository,
    private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(application), LeaderboardViewModel {
    override val topEntries: MutableLiveData<List<CharmLeaderboardEntry>> =
        MutableLiveData()
    override val podiumEntries: MutableLiveData<Triple<CharmLeaderboardEntry?, CharmLeaderboardEntry?, CharmLeaderboardEntry?>> =
        MutableLiveData()
    override val loading: MutableLiveData<Boolean> =
        MutableLiveData()
    override val emptyState: MutableLiveData<Boolean> =
        MutableLiveData()

    // Orders entries by rank, then by charm id.
    private object CharmKeyComparator : Comparator<LeaderboardId> {
        override fun compare(o1: LeaderboardId, o2: LeaderboardId): Int = when {
            o1.rank > o2.rank -> 1
            o1.rank < o2.rank -> -1
            else -> o1.entityId.compareTo(o2.entityId)
        }
    }
    private val comparator = CharmKeyComparator
    /**
     * Entries with the same rank and charm id share one key, so a later one overwrites an earlier
     * one. The map is read and written from several coroutines, which lock on the map itself.
     */
    private val sortedEntries = TreeMap<LeaderboardId, CharmLeaderboardEntry>(comparator)

    // True until the leaderboard has been requested once.
    private var started = true

    /**
     * Each row's charm carries only its id and the default language id, with empty text and -1
     * cost and product id. populateCharmLeaderboard later replaces it with the charm from the
     * repository.
     */
    private fun buildEntries(
        drillDown: LeaderboardDrillDown.Charm
    ): List<CharmLeaderboardEntry> = drillDown.leaderboard.map { entry ->
        CharmLeaderboardEntry(
            id = LeaderboardId(entry.charmId, entry.rank),
            charm = Charm(
                id = entry.charmId.toInt(),
                languageId = LanguageRegistry.getDefaultLanguage().id,
                description = "",
                cost = -1,
                name = "",
                productId = -1,
                imageUrl = null
            ),
            isMyEntry = false,
            score = entry.credits
        )
    }

    private fun populateCharmLeaderboard(drillDown: LeaderboardDrillDown.Charm) {
        val entries = buildEntries(drillDown)
        entries.forEach { sortedEntries[it.id] = it }
        loading.postValue(false)
        emptyState.postValue(false)
        // Rankings are posted before any charm details arrive, so observers first see entries with
        // empty names.
        refreshRankings()
        entries.forEach { entry ->
            viewModelScope.launch(ioDispatcher) {
                val charm = charmRepo
                    .getCharm(entry.charm.id, LanguageRegistry.getDefaultLanguage().id)
                    .first()
                // The replacement happens only if the key is still in the map, and it keeps the
                // entry's rank and score.
                synchronized(sortedEntries) {
                    val existing = sortedEntries[entry.id]
                    if (existing != null) {
                        sortedEntries[entry.id] = existing.copy(charm = charm)
                    }
                }
                refreshRankings()
            }
        }
    }

    private fun refreshRankings() {
        synchronized(sortedEntries) {
            // Values iterate in comparator order, so take(3) yields the lowest ranks; with fewer
            // than three entries the list is shorter.
            topEntries.postValue(sortedEntries.values.toList().take(3))
            sortedEntries.values.let { entries ->
                podiumEntries.postValue(Triple(entries.elementAtOrNull(0), entries.elementAtOrNull(1), entries.elementAtOrNull(2)))
            }
        }
    }

    override fun start(
        categoryId: Long,
        direction: TipDirection?,
        timeWindowSelection: TimeWindowSelection
    ) {
        // Any call after the first returns here, whatever its arguments.
        if (!started) return
        started = false

        // setValue needs the main thread, unlike the postValue calls made from the coroutine.
        emptyState.value = false
        loading.value = true

        viewModelScope.launch(ioDispatcher) {
            val drillDown = leaderboardsRepository.getCharmDrillDown(categoryId, timeWindowSelection, direction)

            if (drillDown != null && drillDown.leaderboard.isNotEmpty()) {
                populateCharmLeaderboard(drillDown)
            } else {
                loading.postValue(false)
                emptyState.postValue(true)
            }
        }
    }
}
