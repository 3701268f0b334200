/*
 * Drives a paged guide of groups: it loads the page ids for the user's preferred category, follows
 * the selected index, and builds a view state for each page. The view state combines group data,
 * the group's first event, audio stage state and chat previews. Each switch to a new group runs
 * three tick processes in two phases 333 ms apart: the page timer position, the chat preview and
 * page-load analytics. A newer switch cancels a pending one. Audio start and stop are also delayed
 * by 333 ms, and a 30 s page timer sends update events to the view when it completes.
 */
package com.norverex.android.firstgroup.presentation

import app.analytics.InfoSheetCallbacks
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.groupcategory.GroupCategoryRepo
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.pages.PageRemoteSource
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.createLifecycleScope
import com.norverex.core.util.toEpochMicros
import kotlinx.coroutines.flow.emptyFlow
import java.time.Clock
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FirstGroupGuideViewModelImpl(
    private val application: NorverexApplication,
    private val settingsDataStore: SettingsDataStore,
    private val loggedInUser: ProfileStateSource,
    private val pagesCommands: PageRemoteSource,
    private val groupEventRepo: GroupEventQueryService,
    groupCategoryRepo: GroupCategoryRepo,
    private val audioStageInteractor: FirstGroupGuideStore,
    private val messageInteractor: FirstGroupGuideMessageInteractor,
    contactableCacheFactory: GroupRoleCacheFactory,
    private val analytics: InfoSheetCallbacks,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    clock: Clock,
) : ViewModel(), FirstGroupView {

    /**
     * Holds the two-phase switch started by groupUpdate, so a newer switch can cancel the older
     * one during its 333 ms delay.
     */
    private var groupUpdateJob: Job? = null
    private var pageUpdateJob: Job? = null
    private var timerJob: Job? = null

    /**
     * Represents the current mute state - true if muted.
     */
    private val mutedFlow = MutableStateFlow(false)

    /**
     * Group ids of the guide pages, null until the list has been loaded.
     */
    private val audioGuidePageIds = MutableStateFlow<List<Long>?>(null)

    /**
     * Number of guide pages currently available.
     */
    private val eventStateFlow =
        audioGuidePageIds.map { it?.size ?: 0 }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Derived from the loaded ids: it is 0 while the list is still null.
     */
    override val pageNumber: StateFlow<Int>
        get() = eventStateFlow

    override val eventFlow = emptyFlow<FirstGroupView.FirstGroupEvent>()

    /**
     * Index of the page currently shown.
     */
    override val selectedIndex = MutableStateFlow(0)

    /**
     * Whether the audio stage is active.
     */
    override val canGoNext: StateFlow<Boolean>
        get() = audioActiveFlow

    /**
     * Toggled only through onCloseRequested.
     */
    override val muteStateFlow: StateFlow<Boolean>
        get() = mutedFlow

    private val settingsFlow = settingsDataStore.getContentLanguage()
    /**
     * Scope for the contact cache, run on the IO dispatcher rather than the viewModelScope used by
     * the other flows.
     */
    private val coroutineScope = createLifecycleScope(ioDispatcher)

    private val contactableCache = contactableCacheFactory.createCache(coroutineScope)

    /**
     * Started eagerly with false, so canGoNext reads false until the store first emits.
     */
    private val audioActiveFlow = audioStageInteractor.observeGuideState()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Written by the page flow on the IO dispatcher and read by the delayed audio jobs on the main
     * dispatcher, hence the atomic. The -1 group means no page has been selected yet.
     */
    private val currentPageRef = AtomicReference(CurrentPage.empty)
    /**
     * Starts at -1, so the first groupUpdate sees a change and passes -1 as the previous group.
     */
    private val currentGroupId = AtomicLong(-1L)

    /**
     * Run in this order on every phase. The timer is restored before the preview and the analytics
     * run.
     */
    private val processes = listOf(
        ScrollPositionProcess(),
        ChatPreviewGroupUpdateProcess(),
        PageLoadProcess()
    )

    /**
     * Compare-and-set loop on the mute state. When muted, the new value is false and audio
     * restarts. When unmuted, the new value equals canGoNext: with the stage active it mutes and
     * stops, otherwise it stays false and startAudio is still called.
     */
    override fun onCloseRequested() {
        while (true) {
            val current = mutedFlow.value
            val mutated = (canGoNext.value || current) && !current
            if (mutedFlow.compareAndSet(current, mutated)) {
                if (mutated) {
                    stopAudio()
                } else {
                    startAudio()
                }
                break
            }
        }
    }

    /**
     * Pending delayed start or stop of the audio.
     */
    private var startAudioJob: Job? = null
    private var stopAudioJob: Job? = null

    /**
     * Cancels both pending jobs, so only the latest start or stop request survives a burst. The
     * page and mute state are read after the delay, not when the call is made.
     */
    private fun startAudio() {
        startAudioJob?.cancel()
        stopAudioJob?.cancel()
        startAudioJob = viewModelScope.launch(mainDispatcher) {
            delay(333)
            val page = currentPageRef.get()
            // Audio is activated only if the page shown 333 ms later has an active stage and sound
            // is still unmuted.
            if (page.stageActive && !muteStateFlow.value) {
                audioStageInteractor.activateGroupGuide(page.groupId)
            }
        }
    }

    /**
     * Mirrors startAudio. The stage is cleared after the same 333 ms, unless a later start or stop
     * cancels it first.
     */
    private fun stopAudio() {
        startAudioJob?.cancel()
        stopAudioJob?.cancel()
        stopAudioJob = viewModelScope.launch(mainDispatcher) {
            delay(333)
            audioStageInteractor.clear()
        }
    }

    /**
     * Events are reported for the group at the selected index. Nothing is logged while the ids are
     * unloaded or the index is out of range.
     */
    override fun onEvent(event: FirstGroupView.FirstGroupEvent) {
        val groups = audioGuidePageIds.value
        if (groups != null) {
            val groupId = groups.getOrNull(selectedIndex.value) ?: return
            when (event) {
                FirstGroupView.FirstGroupEvent.CLOSE -> analytics.removeItem(groupId)
                FirstGroupView.FirstGroupEvent.PAGE_LOAD -> analytics.logPageLoad(groupId)
                FirstGroupView.FirstGroupEvent.CLICK_JOIN -> analytics.pinItem(groupId)
                // Reports the mute state as it stands when the event arrives. MUTE is sent while
                // mutedFlow is true.
                FirstGroupView.FirstGroupEvent.CLICK_MUTE -> analytics.setMuteState(
                    groupId,
                    if (mutedFlow.value) InfoSheetCallbacks.MuteAction.MUTE else InfoSheetCallbacks.MuteAction.UNMUTE
                )

                FirstGroupView.FirstGroupEvent.MOVE_PAGE_BUTTON -> analytics.updateStatus(groupId)
                else -> {
                    // nothing
                }
            }
        }
    }

    /**
     * Reports a page load, except when coming straight back to the group that was just left.
     */
    private inner class PageLoadProcess : CachingTickListener() {
        @Suppress("UNCHECKED_CAST")
        private val cache = getCache() as ConcurrentMap<Long, Boolean>

        /**
         * The cache holds only the group left by the current switch and is cleared here. A skip
         * therefore happens only when a switch returns before the previous switch's delay ended.
         * For A→B→A within 333 ms, B's async phase is cancelled, the cache holds A and B, and A is
         * not logged again.
         */
        override suspend fun onTickAsync(scope: CoroutineScope, oldGroupId: Long, groupId: Long) {
            val existing = cache[groupId]

            if (existing != true) {
                onEvent(FirstGroupView.FirstGroupEvent.PAGE_LOAD)
            }

            cache.clear()
        }

        /**
         * Marks the group being left. A switch back that arrives before the next async phase
         * clears the cache sees the mark.
         */
        override suspend fun onTickSuspend(scope: CoroutineScope, oldGroupId: Long, groupId: Long) {
            cache[oldGroupId] = true
        }
    }

    /**
     * Load the chat preview
     */
    private inner class ChatPreviewGroupUpdateProcess :
        CachingTickListener() {
        @Suppress("UNCHECKED_CAST")
        private val cache = getCache() as ConcurrentMap<Long, CacheItem>

        /**
         * A cached entry exists only when the previous async phase for this group was cut off
         * before clearing the cache. In that case the stored flow is reused and the count resumes.
         */
        override suspend fun onTickAsync(scope: CoroutineScope, oldGroupId: Long, groupId: Long) {
            val previousPageState = cache[groupId]
            cache.clear()

            var count: Int
            val previews: Flow<List<PreviewViewState.Message>>
            if (previousPageState != null) {
                previews = previousPageState.flow
                // Starts the counter one below the stored visible size, matching the shown + 1
                // taken below. For example, 3 stored gives 2.
                count = maxOf(previousPageState.index - 1, 0)
            } else {
                val profiles = contactableCache.updates

                // filter previews to remove non-messages and other noise
                val history = messageInteractor.fetchHistory(groupId)
                    .asSequence()
                    .filter(IsMessageFilter)
                    .filter(IsPlainTextFilter)
                    .filterNot(HasCommandPrefixFilter)
                    .filterNot(IsSingleImageEmbedFilter)
                    .toList()

                // The message list is rebuilt on every contact-cache update, so sender names
                // resolve once their profiles load. Unknown senders get an empty name.
                previews = profiles.map {
                    history.map { message ->
                        PreviewViewState.Message(
                            message.timestamp.toEpochMicros(),
                            message.originator.id,
                            contactableCache.getSubscriber(message.originator.id)?.name.orEmpty(),
                            null,
                            message.text
                        )
                    }
                }
                count = 0
            }

            // The shared counter is passed to the ticker, which produces the shown values combined
            // below.
            val counter = Ref.IntRef().apply { element = count }
            // Declared before assignment so the collector can cancel its own job.
            var previewJob: Job? = null
            previewJob = flow { runPreviewTicker(counter) }
                .combine(previews) { shown, messages ->
                    // use first 'n' items only
                    val visible = messages.take(shown + 1)
                    chatPreviews.value = visible
                    cache[groupId] = CacheItem(previews, visible.size)
                    // Stops the ticker once every message is visible. With an empty history this
                    // happens on the first emission.
                    if (visible.size >= messages.size) {
                        previewJob?.cancel()
                    }
                }
                .launchIn(scope)
        }

        /**
         * Clears the previews as soon as the page changes, before the delay, so the new page does
         * not show the old group's messages.
         */
        override suspend fun onTickSuspend(scope: CoroutineScope, oldGroupId: Long, groupId: Long) {
            chatPreviews.value = listOf()
        }
    }

    /**
     * ViewModel flow to observe the chat preview
     */
    private val chatPreviews = MutableStateFlow<List<PreviewViewState.Message>>(listOf())

    /**
     * Keeps the page timer position per group and resumes it when the group is shown again.
     */
    private inner class ScrollPositionProcess : CachingTickListener() {
        @Suppress("UNCHECKED_CAST")
        private val cache = getCache() as ConcurrentMap<Long, Long>

        // A missing entry restarts the timer from 0. Because the cache is cleared on each async
        // phase, A→B→A within 333 ms resumes A at its saved time, while a slower return starts A
        // from 0.
        override suspend fun onTickAsync(scope: CoroutineScope, oldGroupId: Long, groupId: Long) {
            val previousTime = cache[groupId] ?: 0L
            cache.clear()

            resetTimer(previousTime)
            startTimer()
        }

        // Saves the elapsed time under the group being left and stops the timer during the delay.
        override suspend fun onTickSuspend(scope: CoroutineScope, oldGroupId: Long, groupId: Long) {
            cache[oldGroupId] = mainTimer.elapsed.value
            stopTimer()
        }
    }

    /**
     * onTick runs on every call. The suspend and async phases run only when the group actually
     * changes, and the async phase is skipped if another switch arrives during the delay.
     */
    private fun groupUpdate(groupId: Long) {
        val previousId = currentGroupId.getAndSet(groupId)

        processes.forEach { task ->
            task.onTick(previousId)
        }

        if (previousId != groupId) {
            groupUpdateJob?.cancel()
            groupUpdateJob = viewModelScope.launch(ioDispatcher) {
                processes.forEach {
                    it.onTickSuspend(this@launch, previousId, groupId)
                }

                delay(333)

                processes.forEach {
                    it.onTickAsync(this@launch, previousId, groupId)
                }
            }
        }
    }

    /**
     * Builds the view state of the page for [groupId].
     */
    private fun getViewStateFlow(groupId: Long): Flow<ViewState> {
        // Emits the page's group data. A missing group becomes GroupViewState.empty() below.
        val group = contactableCache.getGroupFlow(groupId)
        // Follows the group's first event, then its live details. The leading null lets the
        // combine below emit before any event arrives.
        val groupEvents = groupEventRepo.getEventsForGroup(groupId)
            .map { events -> events.firstOrNull() }
            .flatMapLatest { event ->
                event?.let { groupEventRepo.getEvent(it.id) } ?: flowOf(null)
            }
            .onStart { emit(null) }

        val stage = audioStageInteractor.observeGroupGuide(groupId)
        // Seeded with an empty list for the same reason.
        val interactorGroups = audioStageInteractor.observeGroups()
            .flatMapLatest {
                flowOf(it)
            }
            .onStart { emit(emptyList()) }
        // Broadcasters are listed only when this page's group is the guide's current group and the
        // stage is available, playing and unmuted. In every other case the list is empty.
        return combine(
            group,
            groupEvents,
            combine(canGoNext, stage, mutedFlow) { active, playing, muted ->
                StageStatus(playing = playing, available = active, muted = muted)
            },
            interactorGroups,
            chatPreviews
        ) { groupData, event, stageState, myGroups, previews ->
            val activeId = audioStageInteractor.getGuideGroupId()
            ViewState(
                groupData?.let(::toGroupItem) ?: GroupViewState.empty(),
                event?.let(::toEventItem),
                stageState.available,
                if (activeId == null || groupData?.id != activeId || !stageState.available ||
                    !stageState.playing || stageState.muted
                ) emptyList() else myGroups.mapNotNull { id -> contactableCache.getSubscriber(id)?.let(::toBroadcaster) },
                PreviewViewState(previews)
            )
        }
    }

    /**
     * Events sent to the view when the page timer runs out.
     */
    private val updateChannel = Channel<UnitEvent>()
    /**
     * The default channel hands an event over only to a receiver that is already waiting. trySend
     * drops events while the view is not collecting.
     */
    override val updateFlow: Flow<UnitEvent> = updateChannel.receiveAsFlow()

    /**
     * Page timer.
     */
    private val mainTimer = createTicker(30000L, clock = clock)
    private val timerProgressFlow = mainTimer.progress

    /**
     * Provide timer progress state.
     */
    override val progress: Flow<Float>
        get() = timerProgressFlow

    /**
     * Cancels any previous start job, so only one job drives the timer.
     */
    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            mainTimer.start()
        }
    }

    private fun resetTimer(from: Long) {
        mainTimer.seek(from)
    }

    /**
     * Loads the group pages of the guide, falling back to the default recipe when no category is given.
     */
    private fun refreshList(categoryId: Long?) {
        // Each call launches a new fetch without cancelling earlier ones. It runs on every
        // emission of the category and user combine.
        viewModelScope.launch(ioDispatcher) {
            val language = settingsFlow.first()
            // Asks for group pages in the user's content language. With no category, the fixed
            // recipe id 208 is used.
            val pageList = pagesCommands.fetchPageList(
                PageRemoteSource.PageRecipeType.GROUP, 0, 20, categoryId ?: 208L,
                language.id
            )

            // An empty result leaves the current ids in place. If nothing has loaded yet, they
            // stay null and the page flows keep waiting.
            if (pageList.isNotEmpty()) {
                audioGuidePageIds.value = pageList.map { it.id }
            }

            // Registers every fetched page in the contact cache, passing its hash.
            pageList.forEach { contactableCache.updateProfile(it.id, true, it.additionalInfo.hash) }
        }
    }

    /**
     * Notifies the view when the page timer completes while a user is logged in.
     */
    private fun setupTimerJob() {
        // Every progress value at or above 1 triggers the check. Events are sent only for an
        // active logged-in user.
        progress
            .filter { value -> value >= 1f }
            .onEach {
                if (loggedInUser.isActive()) {
                    updateChannel.trySend(UnitEvent())
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Follows the selected page: updates the current group and starts or stops its audio.
     */
    private fun updatePageInternal() {
        pageUpdateJob?.cancel()
        // Waits for the ids, maps the index to a group, and drops out-of-range indexes and repeats
        // of the same group. groupUpdate therefore runs once per real change.
        pageUpdateJob = audioGuidePageIds.filterNotNull()
            .combine(selectedIndex) { ids, index -> ids.getOrNull(index) }
            .distinctUntilChanged()
            .conflate()
            .filterNotNull()
            .onEach { groupId -> groupUpdate(groupId) }
            .flatMapLatest { groupId ->
                audioStageInteractor.observeGroupGuide(groupId).map { stageActive -> groupId to stageActive }
            }
            .onEach { (groupId, stageActive) ->
                currentPageRef.set(CurrentPage(groupId, stageActive))
                // The current page is stored before audio starts, so the delayed start reads this
                // page's stage state.
                if (stageActive) {
                    startAudio()
                } else {
                    stopAudio()
                }
            }
            .flowOn(ioDispatcher)
            .launchIn(viewModelScope)
    }

    /**
     * Follows the id list, so the page re-resolves when the list is replaced. An index beyond the
     * list gives an empty flow.
     */
    override fun chatPreview(index: Int): Flow<ViewState> =
        audioGuidePageIds.filterNotNull()
            .flatMapLatest { ids -> ids.getOrNull(index)?.let { getViewStateFlow(it) } ?: emptyFlow() }
            .distinctUntilChanged()
            .conflate()

    /**
     * Manage any page position change
     */
    override fun onPageChanged(position: Int) {
        // The page flow in updatePageInternal reacts to this value.
        selectedIndex.value = position
    }

    /**
     * Opens the chat of the current group, joining it.
     */
    override fun onAttachContext(context: Context) {
        val groupId = currentPageRef.get().groupId
        // Skips opening a chat until a real group has been selected, as the initial page has id
        // -1.
        if (groupId <= 0) {
            return
        }

        ActivityMain.startChatWithAutoJoin(context, ContactableIdentifier(groupId, true), true)
    }

    /**
     * Resumes audio and the timer when the view becomes visible. The audio goes through the same
     * delayed, cancellable start.
     */
    override fun onShow() {
        startAudio()
        startTimer()
    }

    override fun onHide() {
        stopAudio()
        stopTimer()
    }

    /**
     * Cancels the ticker itself, while startTimer only replaces the job that started it.
     */
    private fun stopTimer() {
        mainTimer.cancel()
    }

    private data class CurrentPage(val groupId: Long, val stageActive: Boolean) {
        companion object {
            val empty = CurrentPage(-1, false)
        }
    }

    init {
        // Ties the guide store to this ViewModel's lifecycle so it is closed when the ViewModel is
        // cleared.
        addCloseable(audioStageInteractor)

        // Loads the categories in the default language. These are joined with the user's first
        // preferred category, and that category's recipe id is passed on. When the user has no
        // preference or no category matches, null is passed and the fallback recipe is used.
        groupCategoryRepo.getGroupCategoryList(LanguageRegistry.getDefaultLanguage().id)
            .filterNotNull()
            .combine(loggedInUser.observeUpdates()) { list, user ->
                val preferredCategoryId = user.categoryIds.firstOrNull()
                val selectedCategory = preferredCategoryId?.let { categoryId ->
                    list.firstOrNull { it.id == categoryId }
                }

                refreshList(selectedCategory?.recipeId)
            }
            .launchIn(viewModelScope)

        // Started last in the class, after every property initializer has run, so the flows can
        // use all of them.
        updatePageInternal()
        setupTimerJob()
    }

    /**
     * Clears the stage immediately rather than through the delayed stopAudio, since the ViewModel
     * scope is about to be cancelled.
     */
    override fun onCleared() {
        pageUpdateJob?.let { job ->
            job.cancel()
        }
        audioStageInteractor.clear()

        super.onCleared()
    }

}
