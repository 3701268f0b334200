/*
 * Loads a group's leaderboard summary for a chosen time window and turns it into four display
 * sections: top charms, top gifters, top spenders and total spend. It publishes the loading flag
 * and the section list through separate LiveData fields. setGroupId (from GroupIdListener) accepts
 * a group id only on its first call and starts an all-time load. onTimeWindowSelected cancels any
 * running load, fetches the summary on ioDispatcher and passes it through mapServerLeaderboards.
 * groupId is shared state that every load reads, so a load started before setGroupId queries with
 * -1.
 */
package com.norverex.android.gui.leaderboards.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.leaderboard.SnapshotCharms
import app.leaderboard.SnapshotCredits
import app.leaderboard.SnapshotElement
import app.leaderboard.SnapshotTitle
import app.leaderboard.SnapshotUsers
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.leaderboard.GroupLeaderboardSummary
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.util.LanguageRegistry
import preload.GroupIdListener
import leaderboards.LeaderboardsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class FragmentLeaderboardsViewModel(
    application: NorverexApplication,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupRepo: GroupRepo,
    private val charmRepo: CharmRepo,
    private val leaderboardsRepository: LeaderboardsRepository,
    private val ioDispatcher: CoroutineDispatcher
    ) : AndroidViewModel(application), GroupIdListener {

    private val norverexApp = application
    /**
     * Set to true synchronously with value and cleared from the background coroutine with
     * postValue, so the true and false updates come from different threads.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val leaderboardsLiveData = MutableLiveData<List<SnapshotElement>>()

    private var timeWindowJob: Job? = null
    /**
     * Stays -1 until the first setGroupId call; mapServerLeaderboards also reads it for every
     * section's community name.
     */
    private var groupId: Long = -1
    private var selectedTimeWindow: TimeWindowSelection = TimeWindowSelection.DAY
    /**
     * Makes setGroupId act only once: setGroupId(7) followed by setGroupId(9) leaves groupId at 7
     * and starts exactly one load.
     */
    private var firstUpdate = true

    override fun setGroupId(groupId: Long) {
        if (firstUpdate) {
            this.groupId = groupId
            // The first load always uses ALLTIME, even though selectedTimeWindow starts as DAY.
            onTimeWindowSelected(TimeWindowSelection.ALLTIME)
        }

        firstUpdate = false
    }

    fun onTimeWindowSelected(timeWindowSelection: TimeWindowSelection){
        // Cancelling the earlier job keeps a slower, older request from posting its sections after
        // a newer selection. Cancellation only takes effect at that job's suspension points.
        timeWindowJob?.cancel()

        // Assigning value rather than posting requires this method to be called on the main
        // thread.
        loadingLiveData.value = true

        timeWindowJob = viewModelScope.launch(ioDispatcher) {
            selectedTimeWindow = timeWindowSelection
            // If the repository returns no summary, only loading is cleared and the lists keep
            // their previous values.
            val snapshot = leaderboardsRepository.getGroupSummary(groupId, timeWindowSelection) ?: run {
                loadingLiveData.postValue(false)
                return@launch
            }
            val timeWindowSnapshot = mapServerLeaderboards(snapshot, timeWindowSelection) ?: return@launch
            // Loading is cleared only after mapping finishes, so the loading state also covers the
            // charm and profile lookups.
            loadingLiveData.postValue(false)
            leaderboardsLiveData.postValue(timeWindowSnapshot)
        }
    }

    /**
     * Suspends until the charm flow for this key emits in the default language, then takes only
     * that first emission.
     */
    private suspend fun loadCharm(key: Int): Charm {
        return charmRepo.getCharm(key, LanguageRegistry.getDefaultLanguage().id).first()
    }

    private suspend fun mapServerLeaderboards(
        leaderboardSummary: GroupLeaderboardSummary,
        selectedTimeWindow: TimeWindowSelection
    ): List<SnapshotElement> {
        // The header titles and the uniqueId values of the sections use the distinct numbers 1 to
        // 6. The two titles are shared by the sections below.
        val leaderboardHeaderSnapshotTitle = SnapshotTitle(norverexApp.getString(StringResources.leaderboardsHeaderTitle), 1)
        val creditsSnapshotTitle = SnapshotTitle(norverexApp.getString(StringResources.creditsHeaderTitle), 5)

        // When called from onTimeWindowSelected this already runs on ioDispatcher, so no thread
        // switch happens on that path.
        return withContext(ioDispatcher) {

            // Each ranked section fills a Triple from the first three entries, and getOrNull
            // leaves missing ranks null. For example, two top charms give Triple(charmA, charmB,
            // null). Lookups run one after another, so the load time grows with each filled slot.
            listOf(
                SnapshotElement(
                    leaderboardHeaderSnapshotTitle, SnapshotCharms(
                        topCharms = Triple(
                            leaderboardSummary.topCharms.getOrNull(0)?.let {
                                loadCharm(it)
                            },
                            leaderboardSummary.topCharms.getOrNull(1)?.let {
                                loadCharm(it)
                            },
                            leaderboardSummary.topCharms.getOrNull(2)?.let {
                                loadCharm(it)
                            },
                        ),
                        uniqueId = 2,
                        title = norverexApp.getString(StringResources.topCharmsTitle),
                        communityName = groupRepo.fetchProfile(groupId)?.name ?: ProfileIds.formatId(groupId),
                        selectedTimeWindow = selectedTimeWindow
                    )
                ),

                SnapshotElement(
                    leaderboardHeaderSnapshotTitle, SnapshotUsers(
                        topUsers = Triple(
                            leaderboardSummary.topGifters.getOrNull(0)?.let {
                                // Each ranked user gets scheduleRefresh with its id and hash, and
                                // then fetchProfile returns the profile placed in the slot.
                                subscriberRepo.scheduleRefresh(it.id, it.hash)
                                subscriberRepo.fetchProfile(it.id)
                            },
                            leaderboardSummary.topGifters.getOrNull(1)?.let {
                                subscriberRepo.scheduleRefresh(it.id, it.hash)
                                subscriberRepo.fetchProfile(it.id)
                            },
                            leaderboardSummary.topGifters.getOrNull(2)?.let {
                                subscriberRepo.scheduleRefresh(it.id, it.hash)
                                subscriberRepo.fetchProfile(it.id)
                            },
                        ),
                        uniqueId = 3,
                        tipDirection = TipDirection.RECEIVED,
                        title = norverexApp.getString(StringResources.topGiftersTitle),
                        communityName = groupRepo.fetchProfile(groupId)?.name ?: ProfileIds.formatId(groupId),
                        selectedTimeWindow = selectedTimeWindow,
                        isInDesc = true
                    )
                ),

                SnapshotElement(
                    leaderboardHeaderSnapshotTitle, SnapshotUsers(
                        topUsers = Triple(
                            leaderboardSummary.topSpenders.getOrNull(0)?.let {
                                // Same three-slot pattern as the gifters, read from topSpenders;
                                // the credits section after it carries totalSpend unchanged.
                                subscriberRepo.scheduleRefresh(it.id, it.hash)
                                subscriberRepo.fetchProfile(it.id)
                            },
                            leaderboardSummary.topSpenders.getOrNull(1)?.let {
                                subscriberRepo.scheduleRefresh(it.id,it.hash)
                                subscriberRepo.fetchProfile(it.id)
                            },
                            leaderboardSummary.topSpenders.getOrNull(2)?.let {
                                subscriberRepo.scheduleRefresh(it.id, it.hash)
                                subscriberRepo.fetchProfile(it.id)
                            },
                        ),
                        uniqueId = 4,
                        tipDirection = TipDirection.SENT,
                        title = norverexApp.getString(StringResources.topSpendersTitle),
                        communityName = groupRepo.fetchProfile(groupId)?.name ?: ProfileIds.formatId(groupId),
                        selectedTimeWindow = selectedTimeWindow,
                        isInDesc = false
                    )
                ),

                SnapshotElement(creditsSnapshotTitle, SnapshotCredits(
                    creditSum = leaderboardSummary.totalSpend,
                    uniqueId = 6,
                    title = norverexApp.getString(StringResources.totalSpendTitle),
                    communityName = groupRepo.fetchProfile(groupId)?.name ?: ProfileIds.formatId(groupId),
                    selectedTimeWindow = selectedTimeWindow
                ))
            )
        }
    }
}
