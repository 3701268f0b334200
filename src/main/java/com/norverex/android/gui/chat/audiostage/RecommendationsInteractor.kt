/*
 * Decides when to offer a recommendation dialog to a user who is inside a group, and which event
 * it recommends. `refresh()` registers a dialog listener and starts collectors that combine
 * several inputs: the selected group, that group's current show, the slot and broadcast flags, the
 * account setting and the feature flag. When every condition holds, it either picks the group's
 * own show starting within `LOOKAHEAD`, or fetches a recommended event over the socket in two
 * steps (recipe id, then event id). A queued popup waits `POPUP_DELAY` before it reaches
 * `dialogQueue`, and any input change cancels it. Shown (group, show) pairs are recorded so the
 * same pair is not offered again.
 */
package com.norverex.android.gui.chat.audiostage

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.PageAck
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.connection.ack.PageListAck
import com.norverex.android.base.connection.ack.ValidUntilResult
import com.norverex.android.base.connection.request.TopicPageLayoutRequest
import com.norverex.android.base.connection.request.TopicPageRecipeListRequest
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.pages.Collection
import com.norverex.android.base.pages.PageListEntry
import com.norverex.android.base.pages.PageRemoteSource
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.observeProfile
import kotlinx.coroutines.flow.Flow
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.util.Refreshable
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.preferences.SettingsViewModel
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

private val TAG = RecommendationsInteractor::class.java.simpleName

class RecommendationsInteractor(
    private val dialogQueue: DialogQueueController,
    private val featureFlagProvider: FeatureFlagRepository,
    private val eventRepo: GroupEventQueryService,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val groupRepo: GroupRepo,
    private val accountSettings: SettingsViewModel,
    private val webSocket: SocketClient,
    private val settingsDataStore: SettingsDataStore,
) : Refreshable {

    // Keeps the response listeners referenced until their request is answered
    private val pendingRequests: MutableList<Any> = ArrayList()

    private var popupJob: Job? = null

    /**
     * Parent of both collectors started in `refresh`, because they are launched in its scope;
     * cancelling it stops them together.
     */
    private var refreshJob: Job? = null

    /**
     * Pending delayed popup. It is cancelled on every re-evaluation in `refresh` and when the
     * group is cleared, so a popup reaches the queue only if no input changes during
     * `POPUP_DELAY`.
     */
    private var queueJob: Job? = null
    /**
     * Written only by `setSelectedGroup`; null means the user is outside any group.
     */
    private val currentGroupId = MutableStateFlow<Long?>(null)
    /**
     * `flatMapLatest` drops the previous group's profile stream when the id changes. Eager sharing
     * keeps `.value` current for the synchronous reads in `nextEventForGroup` and `startQueueJob`.
     */
    private val currentGroup: StateFlow<Group?> = currentGroupId
        .flatMapLatest { id ->
            if (id != null) group(id).map { it.resource } else flowOf(null)
        }
        .stateIn(scopeProvider.scope, SharingStarted.Eagerly, null)
    /**
     * Inputs to the gate in `refresh`, fed by the public setters. `allSlotsEmpty` starts false, so
     * no popup is possible until a caller sets it true.
     */
    private val isBroadcasting = MutableStateFlow(false)
    /**
     * Written by the second collector in `refresh`. While it is true, `selectRecommendationPopup`
     * returns without queueing anything.
     */
    private val hasEventSoon = MutableStateFlow(false)
    private val allSlotsEmpty = MutableStateFlow(false)

    /**
     * (group id, show id) pairs for which a recommendation dialog was shown, added by
     * `popupListener`. A pair in this list blocks the gate for that show.
     */
    private val shownPopups = mutableListOf<Pair<Long, Long>>()

    /**
     * Computed on the first `getLanguage` call by blocking that thread until the data store emits.
     * After that the cached value is reused for every request.
     */
    private val language: Lazy<LanguageRegistry.Language> = lazy {
        runBlocking { settingsDataStore.getContentLanguage().first() }
    }
    /**
     * Profile stream for a group id, read as a `StatefulResource` whose resource may be null.
     */
    private fun group(id: Long) = groupRepo.observeProfile(id, false) as Flow<StatefulResource<Group?>>

    private fun getLanguage(): LanguageRegistry.Language {
        return language.value
    }


    // The group's earliest show that has not ended yet, emitted once it has started
    private val currentEvent: StateFlow<GroupEvent?> = currentGroup
        .flatMapLatest { group ->
            if (group != null) {
                // A new events list cancels any pending wait below through `flatMapLatest` and
                // recomputes the next show. Removed shows and shows that have already ended are
                // ignored.
                eventRepo.getEventsForGroup(group.id)
                    .onEach { events ->
                        Logger.debug(TAG, "  current group events: ${events.take(3)}")
                    }
                    .flatMapLatest { events ->
                        val nextShow = events
                            .filterNot { it.isRemoved }
                            .filter { it.endsAt.isAfter(Instant.now()) }
                            .minByOrNull { it.startsAt }
                        // A show already under way is emitted at once. A future one is held until
                        // it starts: at 10:00 with a start at 10:20, this waits 20m 0s and then
                        // emits the show.
                        nextShow?.let { show ->
                            if (show.startsAt.isBefore(Instant.now())) {
                                Logger.debug(TAG, "  active show: $show")
                            } else {
                                Logger.debug(TAG, "  next show: $show")
                                val untilStart = Duration.between(Instant.now(), show.startsAt)
                                Logger.debug(
                                    TAG,
                                    "Waiting ${untilStart.toMinutesPart()}m ${untilStart.toSecondsPart()}s"
                                )
                                delay(untilStart.toMillis())
                                Logger.debug(TAG, "  show now active: $show")
                            }
                            eventRepo.getEvent(show.id, true)
                        } ?: flowOf(null)
                    }
                    .onEach { event ->
                        if (event == null) return@onEach
                        // Because this `onEach` suspends, the event reaches `stateIn` only after
                        // the show has run for `MIN_SHOW_AGE`. A show started at 10:02, checked at
                        // 10:03, waits 240s; one started at 09:50 gives a negative wait and passes
                        // straight through.
                        val waitMillis =
                            Duration.between(Instant.now(), event.startsAt.plus(MIN_SHOW_AGE)).toMillis()
                        if (waitMillis <= 0) return@onEach
                        Logger.debug(
                            TAG,
                            "waiting ${waitMillis / 1000}s until show has been active for ${MIN_SHOW_AGE.toSeconds()}s"
                        )
                        delay(waitMillis)
                        Logger.debug(TAG, "show is now at least ${MIN_SHOW_AGE.toSeconds()}s old")
                    }
            } else {
                // No selected group means no current event, which keeps the gate in `refresh`
                // closed.
                flowOf(null)
            }
        }
        .stateIn(scopeProvider.scope, SharingStarted.Eagerly, null)

    /**
     * Registered with `dialogQueue` in `refresh`; dialog types other than recommendations are
     * ignored. It records the pair captured when the dialog was queued, not the pair current at
     * display time.
     */
    private val popupListener: (Dialog2) -> Unit = {
        (it as? Dialog2.RecommendationDialog)?.also { popup ->
            Logger.debug(TAG, "popup shown for ${popup.groupEventIdsWhenQueued}")
            shownPopups.add(popup.groupEventIdsWhenQueued)
        }
    }

    /**
     * Fallback path: recipe id, then event id, then event, then group. Any step that yields null
     * ends the attempt with a log line and queues nothing.
     */
    private suspend fun getAndQueueGlobalEvent() {
        Logger.debug(TAG, "getAndQueueGlobalEvent")
        val recipeId = fetchRecommendedRecipeId() ?: return
        Logger.debug(TAG, "getAndQueueGlobalEvent  recipe id: $recipeId")
        val eventId = getEventIdForRecipe(recipeId) ?: return
        Logger.debug(TAG, "getAndQueueGlobalEvent  event id: $eventId")
        val event = eventRepo.getEvent(eventId).firstOrNull()
        if (event == null) {
            Logger.warn(TAG, "event $eventId not found")
            return
        }

        Logger.debug(TAG, "getAndQueueGlobalEvent  event: $event")
        // Skips loading states and takes the first settled one. `firstOrNull` gives null only if
        // the stream completes without one.
        val group = group(event.groupId)
            .filterNot { it.state == ResourceState.LOADING }
            .firstOrNull()
        if (group == null) {
            Logger.warn(TAG, "group ${event.groupId} not found")
            return
        }

        // Unlike the own-group path, which passes null, this path passes the recommended event's
        // group to the dialog.
        Logger.debug(TAG, "getAndQueueGlobalEvent  resource: $group")
        (group.resource)?.also { resolvedGroup -> startQueueJob(event, resolvedGroup) }
            ?: run { Logger.warn(TAG, "group resource was empty") }

    }

    /**
     * Suspends until `EventIdResponseHandler` resumes the continuation. The listener is kept in
     * `pendingRequests` until it answers.
     */
    private suspend fun getEventIdForRecipe(recipeId: Long) = suspendCoroutine<Long?> { cont ->
        val request = TopicPageRecipeListRequest(
            PageRemoteSource.PageRecipeType.EVENT,
            0,
            1,
            recipeId,
            getLanguage().id
        )
        val listener = EventIdResponseHandler(cont)
        pendingRequests.add(listener)
        webSocket.send(request, PageListAck(request, listener))
    }

    /**
     * Asks for the layout page named `groupEventRecommendation`. `RecipeIdResponseHandler` turns
     * the reply into a recipe id or null.
     */
    private suspend fun fetchRecommendedRecipeId() = suspendCoroutine<Long?> { cont ->
        val request =
            TopicPageLayoutRequest(
                "groupEventRecommendation",
                getLanguage().id,
                "",
                null
            )
        val listener = RecipeIdResponseHandler(cont)
        pendingRequests.add(listener)
        webSocket.send(request, PageAck(request, listener))
    }

    /**
     * Takes a snapshot of the selected group and the first emitted events list, then picks the
     * earliest non-removed event that has not started. It returns a fresh copy only inside the
     * window: at 10:00, an event at 10:25 qualifies, but one at 10:45 gives null.
     */
    private suspend fun nextEventForGroup(): GroupEvent? {
        Logger.debug(TAG, "nextEventForGroup")
        val start = Instant.now()
        val end = Instant.now().plus(LOOKAHEAD)
        val group = currentGroup.value ?: return null
        val event = eventRepo.getEventsForGroup(group.id).firstOrNull()
            ?.filterNot { it.isRemoved }
            ?.filter { it.startsAt.isAfter(Instant.now()) }
            ?.sortedBy { it.startsAt }
            ?.firstOrNull()
            ?: return null
        Logger.debug(TAG, "Checking $start < ${event.startsAt} < $end")
        return if (start.isBefore(event.startsAt) && end.isAfter(event.startsAt)) {
            eventRepo.getEvent(event.id, true).firstOrNull()
        } else {
            null
        }
    }


    /**
     * Order of preference: the user's own event within 5 minutes suppresses any popup; otherwise
     * the group's event within `LOOKAHEAD` beats the server recommendation.
     */
    private suspend fun selectRecommendationPopup() {
        if (hasEventSoon.value) {
            Logger.debug(TAG, "  user has event soon")
            return
        }

        nextEventForGroup()?.also { globalEvent ->
            Logger.debug(TAG, "  group has event soon: ${globalEvent.id}")
            startQueueJob(globalEvent, null)
        } ?: getAndQueueGlobalEvent()
    }

    /**
     * Needs both a selected group and a current show at call time, and captures their ids as the
     * pair later stored in `shownPopups`.
     */
    private fun startQueueJob(globalEvent: GroupEvent, group: Group?) {
        currentGroup.value?.also { activeGroup ->
            currentEvent.value?.also { currentGroupEvent ->
                queueJob =
                    scopeProvider.scope.launch(ioDispatcher) {
                        val isQueued = eventRepo.isInMyList(globalEvent.id).firstOrNull()
                        // `isQueued` is null when the stream emits nothing, and that also skips
                        // the popup. Only an explicit false continues.
                        if (isQueued != false) {
                            Logger.debug(TAG, "  recommendation already in list")
                            return@launch
                        }
                        Logger.debug(
                            TAG,
                            "  job started, showing recommendation in ${POPUP_DELAY.toSeconds()}s"
                        )
                        // If a re-evaluation or `setSelectedGroup(null)` cancels the job during
                        // this delay, the dialog is never handed to the queue.
                        delay(POPUP_DELAY.toMillis())
                        dialogQueue.handleEvent(
                            Dialog2.RecommendationDialog(
                                event = globalEvent,
                                group = group,
                                groupEventIdsWhenQueued = Pair(activeGroup.id, currentGroupEvent.id)
                            )
                        )
                    }
            } ?: Logger.warn(TAG, "popup queued but no active event")
        } ?: Logger.warn(TAG, "popup queued but outside group")
    }

    /**
     * Safe to call repeatedly: the previous collectors are cancelled before new ones start, and
     * the listener is set again each time.
     */
    override fun refresh() {
        dialogQueue.setListener(popupListener)
        refreshJob?.cancel()
        refreshJob = scopeProvider.scope.launch {
        combine(
            currentGroup,
            currentEvent,
            allSlotsEmpty,
            isBroadcasting,
            accountSettings.state,
            featureFlagProvider.observeFlag(FeatureFlag.POPUP_NOTIFICATIONS),
        ) {
            // The indices follow the argument order of `combine` above. Reordering the sources
            // requires changing these casts too.
            val group = it[0] as Group?
            val event = it[1] as GroupEvent?
            val allSlotsEmpty = it[2] as Boolean
            val isBroadcasting = it[3] as Boolean
            val settingEnabled = it[4] as Boolean
            val featureEnabled = it[5] as Boolean

            Logger.debug(
                TAG,
                "group: ${group?.id}, event: ${event?.id}, broadcasting: $isBroadcasting, empty: $allSlotsEmpty" +
                    ", shown: ${shownPopups.contains(Pair(group?.id, event?.id))}" +
                    ", setting: $settingEnabled, feature: $featureEnabled"
            )
            // The `groupId` check rejects a show belonging to a group other than the selected one.
            // The check against `shownPopups` prevents repeating a popup for the same show.
            val showDialog =
                group != null
                    && !isBroadcasting
                    && event != null
                    && allSlotsEmpty
                    && !shownPopups.contains(Pair(group.id, event.id))
                    && group.id == event.groupId
                    && settingEnabled
                    && featureEnabled
            Logger.debug(TAG, "show dialog: $showDialog")

            // Any change to any input drops a pending popup before deciding again. When the gate
            // is closed, an already queued recommendation dialog is also removed.
            queueJob?.cancel()
            if (showDialog) {
                // Runs inside the combine transform, so the next combination is evaluated only
                // after this selection, including any socket round trips, returns.
                selectRecommendationPopup()
            } else {
                dialogQueue.remove(Dialog2.RecommendationDialog::class.java)
            }
        }
            .flowOn(ioDispatcher)
            .launchIn(this)
        // Sets hasEventSoon from the earliest non-removed event that starts later than now: true
        // just when it starts within 5 minutes. Events that have already started are skipped.
        eventRepo.getAllEvents()
            .map { events -> events.filterNot { it.isRemoved } }
            .onEach { events ->
                Logger.debug(TAG, "User events: ${events.take(3)}")
                val now = Instant.now()
                val nextEvent = events.filter { it.startsAt.isAfter(now) }.minByOrNull { it.startsAt }
                val end = Instant.now().plus(5, ChronoUnit.MINUTES)
                // At 10:00, a next event at 10:04 sets true and one at 10:06 sets false.
                hasEventSoon.value =
                    nextEvent != null && now.isBefore(nextEvent.startsAt) && end.isAfter(nextEvent.startsAt)
            }
            .flowOn(ioDispatcher)
            .launchIn(this)
        }

    }

    /**
     * Clearing the group cancels the pending popup immediately, without waiting for the combine to
     * re-evaluate.
     */
    fun setSelectedGroup(currentGroup: Long?) {
        Logger.debug(TAG, "Group set to $currentGroup")
        currentGroupId.value = currentGroup
        if (currentGroup == null) {
            popupJob?.cancel()
            queueJob?.cancel()
        }
    }

    /**
     * Feeds the gate in `refresh`; a popup needs this to be true.
     */
    fun setAllSlotsEmpty(allSlotsEmpty: Boolean) {
        Logger.debug(TAG, "all slots empty: $allSlotsEmpty")
        this.allSlotsEmpty.value = allSlotsEmpty
    }

    /**
     * Feeds the gate in `refresh`; a popup is only considered while this is false.
     */
    fun setUserBroadcasting(userIsBroadcasting: Boolean) {
        Logger.debug(TAG, "user is broadcasting: $userIsBroadcasting")
        isBroadcasting.value = userIsBroadcasting
    }

    /**
     * Resumes the suspended `getEventIdForRecipe` with the first entry's id, or with null on an
     * error, a null body or an empty list. It then drops its own reference from `pendingRequests`.
     */
    private inner class EventIdResponseHandler(private val cont: Continuation<Long?>) :
        ResponseCallback<List<PageListEntry>, TopicPageRecipeListRequest> {
        override fun onResponse(
            response: ServerResponse<List<PageListEntry>>,
            request: TopicPageRecipeListRequest
        ) {
            if (response.isError) {
                Logger.warn(
                    TAG,
                    "get event id: code: ${response.code}, subcode: ${response.subCode}"
                )
                cont.resume(null)
            } else {
                val list = response.data
                if (list != null) {
                    if (list.isEmpty()) {
                        Logger.warn(
                            TAG,
                            "get event id was success, but list was empty"
                        )
                        cont.resume(null)
                    } else {
                        cont.resume(list[0].id)
                    }
                } else {
                    Logger.warn(
                        TAG,
                        "get event id was success, but body was ${response.data}"
                    )
                    cont.resume(null)
                }
            }
            pendingRequests.remove(this)
        }

    }

    /**
     * Follows the path first section, then first element, expects a `Collection`, and reads its
     * recipe id. Any other shape or an error resumes `fetchRecommendedRecipeId` with null.
     */
    private inner class RecipeIdResponseHandler(private val cont: Continuation<Long?>) :
        ResponseCallback<ValidUntilResult, TopicPageLayoutRequest> {
        override fun onResponse(
            response: ServerResponse<ValidUntilResult>,
            request: TopicPageLayoutRequest
        ) {
            if (response.isError) {
                Logger.warn(
                    TAG,
                    "get recipe id: code: ${response.code}, subcode: ${response.subCode}"
                )
                cont.resume(null)
            } else {
                // The declared data type is `ValidUntilResult`, so the body is narrowed to
                // `PageEvent`. Any other type takes the null branch below.
                val body = response.data as? PageEvent
                if (body != null) {
                    val pageData = body.page.sectionList
                    if (pageData.isEmpty()) {
                        Logger.warn(
                            TAG,
                            "get recipe id was success, but section list was empty"
                        )
                        cont.resume(null)
                    } else {
                        if (pageData[0].elementList.isEmpty()) {
                            Logger.warn(
                                TAG,
                                "get recipe id was success, but element list was empty"
                            )
                            cont.resume(null)
                        } else {
                            val data = pageData[0].elementList[0] as? Collection
                            if (data != null) {
                                cont.resume(data.properties.recipe.id)
                            } else {
                                Logger.warn(
                                    TAG,
                                    "get recipe id was success, but element body was ${pageData[0].elementList[0]}"
                                )
                                cont.resume(null)
                            }
                        }
                    }
                } else {
                    Logger.warn(
                        TAG,
                        "get recipe id was success, but body was ${response.data}"
                    )
                    cont.resume(null)
                }
            }
            pendingRequests.remove(this)
        }

    }

    /**
     * `LOOKAHEAD` bounds how soon the group's own event must start. `MIN_SHOW_AGE` is how long the
     * current show must run before it counts. `POPUP_DELAY` separates starting the queue job from
     * handing over the dialog.
     */
    companion object {
        private val LOOKAHEAD = Duration.of(30, ChronoUnit.MINUTES)
        private val MIN_SHOW_AGE = Duration.of(5, ChronoUnit.MINUTES)
        private val POPUP_DELAY = Duration.of(15, ChronoUnit.SECONDS)
    }


}
