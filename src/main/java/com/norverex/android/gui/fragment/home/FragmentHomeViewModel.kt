/*
 * Backs the home screen by turning repository flows into LiveData for the logged-in user's credit
 * balance, notification counts, achievements and online status, and by loading a leaderboard
 * podium. start() launches a coroutine on the injected dispatcher that fetches the global summary,
 * schedules a refresh for the first three groups, top spenders and top gifted users, reads their
 * profiles and posts three Triples. It also collects user updates to reload achievements for the
 * current user id. onlineStatus merges the server-reported status with a pending local presence
 * change, and changePresence feeds that pending change only when the requested status differs from
 * the current one.
 */
package com.norverex.android.gui.fragment.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.achievements.AchievementRepository2
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.subscriptions.CreditBalanceRepo
import com.norverex.android.gui.util.PresenceChanger
import com.norverex.core.constants.PresenceStatus2
import leaderboards.LeaderboardsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class HomeViewModel(
    application: Application,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupRepo: GroupRepo,
    private val leaderboardsRepository: LeaderboardsRepository,
    private val loggedInUser: ProfileStateSource,
    creditBalanceRepo: CreditBalanceRepo,
    presenceChangerFactory: PresenceChanger.PresenceChangerFactory,
    serverNotificationRepo: NewsFeedRepository,
    private val contactableAchievementRepo: AchievementRepository2,
    private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(application) {

    /**
     * Guards start() so the leaderboard load and the achievement collection are launched at most
     * once per view model instance, however many times start() is called.
     */
    private var started = false

    /**
     * A Triple slot is null when the summary lists fewer than three entries for that ranking; the
     * LiveData stays unset if the summary itself is null.
     */
    val topGroupsLiveData = MutableLiveData<Triple<Group?, Group?, Group?>?>()
    val topSpendersLiveData = MutableLiveData<Triple<Subscriber?, Subscriber?, Subscriber?>?>()
    val topGiftedLiveData = MutableLiveData<Triple<Subscriber?, Subscriber?, Subscriber?>?>()
    val achievementsLiveData = MutableLiveData<AchievementCabinet>()
    val creditBalance = creditBalanceRepo.balanceFlow.asLiveData()
    val subscriberLiveData = loggedInUser.observeUpdates().asLiveData()
    private val presenceChanger = presenceChangerFactory.create(viewModelScope)

    // A pending presence change takes precedence over the status reported by the server.
    val onlineStatus = MediatorLiveData<TempAwareOnlineStatus?>().apply {
        // Recomputes when a new subscriber state arrives, reading the pending presence directly so
        // the result always reflects both sources.
        addSource(subscriberLiveData) { subscriber ->
            val serverOnlineStatus = SubscriberUtils.status(subscriber)
            val temporaryOnlineStatus = presenceChanger.presence.value
            value = createTempAwareStatus(serverOnlineStatus, temporaryOnlineStatus)
        }
        // Recomputes when a pending presence change appears or clears, reading the latest
        // subscriber state synchronously from the flow's current value.
        addSource(
            presenceChanger.presence.asLiveData()
        ) { temporaryOnlineStatus ->
            val serverOnlineStatus: PresenceStatus2.Status? =
                SubscriberUtils.status(loggedInUser.observeUpdates().value)
            value = createTempAwareStatus(serverOnlineStatus, temporaryOnlineStatus)
        }
    }
    /**
     * Example: pending INVISIBLE with any server status gives TempAwareOnlineStatus(INVISIBLE,
     * isTemporary = true); no pending change falls back to the server status with isTemporary =
     * false; both null yields null.
     */
    private fun createTempAwareStatus(
        serverOnlineStatus: PresenceStatus2.Status?,
        temporaryOnlineStatus: PresenceStatus2.Status?,
    ) = when {
        temporaryOnlineStatus != null -> TempAwareOnlineStatus(temporaryOnlineStatus, isTemporary = true)
        serverOnlineStatus != null -> TempAwareOnlineStatus(serverOnlineStatus, isTemporary = false)
        else -> null
    }

    // Switching to invisible while offline is not treated as a presence change.
    private fun isInvisibleWhileOffline(currentOnlineState: Int, status: PresenceStatus2.Status) =
        currentOnlineState == PresenceStatus2.OFFLINE.code && status == PresenceStatus2.INVISIBLE
    val serverNotificationCounts = serverNotificationRepo.observeCounts().asLiveData()

    fun start() {
        if (!started) {
            started = true
            viewModelScope.launch(dispatcher) {
                // A null summary ends the coroutine without posting anything, leaving all three
                // podium LiveData unchanged.
                val globalSummary = leaderboardsRepository.getGlobalSummary() ?: return@launch
                val topGroups = Triple(
                    first = globalSummary.topGroups.getOrNull(0)?.let {
                        // A refresh is scheduled with the entry's hash before the profile is read;
                        // each entry is resolved one after another, so the profiles are fetched in
                        // sequence.
                        groupRepo.scheduleRefresh(it.id, it.hash)
                        groupRepo.fetchProfile(it.id) as Group?
                    },
                    second = globalSummary.topGroups.getOrNull(1)?.let {
                        groupRepo.scheduleRefresh(it.id, it.hash)
                        groupRepo.fetchProfile(it.id) as Group?
                    },
                    third = globalSummary.topGroups.getOrNull(2)?.let {
                        groupRepo.scheduleRefresh(it.id, it.hash)
                        groupRepo.fetchProfile(it.id) as Group?
                    }
                )
                val topSpenders = Triple(
                    first = globalSummary.topSpenders.getOrNull(0)?.let {
                        subscriberRepo.scheduleRefresh(it.id, it.hash)
                        subscriberRepo.fetchProfile(it.id) as Subscriber?
                    },
                    second = globalSummary.topSpenders.getOrNull(1)?.let {
                        subscriberRepo.scheduleRefresh(it.id, it.hash)
                        subscriberRepo.fetchProfile(it.id) as Subscriber?
                    },
                    third = globalSummary.topSpenders.getOrNull(2)?.let {
                        subscriberRepo.scheduleRefresh(it.id, it.hash)
                        subscriberRepo.fetchProfile(it.id) as Subscriber?
                    }
                )
                val topGifted = Triple(
                    first = globalSummary.topGifted.getOrNull(0)?.let {
                        subscriberRepo.scheduleRefresh(it.id, it.hash)
                        subscriberRepo.fetchProfile(it.id) as Subscriber?
                    },
                    second = globalSummary.topGifted.getOrNull(1)?.let {
                        subscriberRepo.scheduleRefresh(it.id, it.hash)
                        subscriberRepo.fetchProfile(it.id) as Subscriber?
                    },
                    third = globalSummary.topGifted.getOrNull(2)?.let {
                        subscriberRepo.scheduleRefresh(it.id, it.hash)
                        subscriberRepo.fetchProfile(it.id) as Subscriber?
                    }
                )
                // postValue is needed because this code runs on the injected dispatcher rather
                // than necessarily on the main thread; the three values are posted only after all
                // nine lookups finish.
                topGroupsLiveData.postValue(topGroups)
                topSpendersLiveData.postValue(topSpenders)
                topGiftedLiveData.postValue(topGifted)
            }
            // onEach suspends until updateUserAchievements returns, which happens only when the
            // achievement flow completes, so the next user update is handled after that.
            loggedInUser.observeUpdates()
                .onEach {
                    updateUserAchievements(it.id)
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Every cabinet the repository emits for this user id is posted, replacing the previous one.
     */
    private suspend fun updateUserAchievements(userId: Long) {
        contactableAchievementRepo.loadSubscriberAchievements(userId).collect {
            achievementsLiveData.postValue(it)
        }
    }

    /**
     * Example: if the current onlineState already equals status.code, nothing happens; switching
     * from OFFLINE to INVISIBLE is also skipped; otherwise the presence changer records the
     * status, which onlineStatus then reports as temporary.
     */
    fun changePresence(status: PresenceStatus2.Status) {
        val currentOnlineState = loggedInUser.observeUpdates().value.onlineState
        if (currentOnlineState != status.code && !isInvisibleWhileOffline(currentOnlineState, status)) {
            presenceChanger.setPresence(status)
        }
    }
}
