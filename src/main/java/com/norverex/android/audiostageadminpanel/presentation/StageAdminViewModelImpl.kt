/*
 * Backs the stage admin panel for one group: it holds the selected tab, the search term and the
 * selected subscriber as state flows, and it exposes flows derived from them, from user lists and
 * paging data, and from the gateway's slots. start(groupId) wires the repository and gateway
 * streams into those state flows. It also builds the view state, which it writes back through
 * observeEvents(). The getters hand out stored action lambdas. These either edit the state
 * directly or launch handler objects that receive this view model and the launched coroutine
 * scope. Navigation-style events travel as strings through a channel. They are produced only after
 * start has run.
 */
package com.norverex.android.audiostageadminpanel.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.map
import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewState.StageAdminTab
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageAdminPresenter
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.StringResources
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

internal class StageAdminViewModelImpl(
    private val appContext: Application,
    audioStageGatewayFactory: AudioStageGatewayFactory,
    val groupAudioRequestRepo: AudioRequestSource,
    val raiseHandsGroupMemberListGateway: AudioStageAdminPresenter,
    private val groupRepo: GroupRepo,
    val stringProvider: StringResolver,
    assignSlotWorkflowFactory: AssignSlotWorkflowFactory,
    groupRoleCacheFactory: ExpiringCacheFactory,
    val globalToast: GlobalToast,
    private val loggedInUser: ProfileStateSource,
) : ViewModel(), AudioStageAdminViewModel {

    /**
     * Created with viewModelScope, so the workflow's work is tied to this view model's lifetime;
     * start() listens to its state for confirmation requests.
     */
    val assignSlotWorkflow = assignSlotWorkflowFactory.create(viewModelScope)

    /**
     * Must stay above the derived flows below, because their property initializers read
     * audioStageGateway.slots and run in declaration order.
     */
    val audioStageGateway = audioStageGatewayFactory.create(viewModelScope)

    val selectedTabState = MutableStateFlow(StageAdminTab.REQUESTS)
    private val searchTermState = MutableStateFlow("")
    /**
     * Null means no subscriber is selected; this drives the sheet title, slot numbering and how
     * slot clicks are handled.
     */
    private val selectedSubscriberIdState = MutableStateFlow<Long?>(null)

    /**
     * A channel created with no capacity argument is a rendezvous channel, so each send in start()
     * suspends until a collector receives the string.
     */
    val eventChannel = Channel<String>()
    /**
     * receiveAsFlow delivers each event to one collector only, not to every collector.
     */
    private val eventFlow: Flow<String> = eventChannel.receiveAsFlow()

    /**
     * Emits the string events sent in start(): a confirmOverride query when the workflow asks for
     * confirmation, and "back" when observeSlots emits through NonBlockedProfileFlow.
     */
    override fun observeSpeakers(): Flow<String> {
        return eventFlow
    }

    /**
     * Seeded with empty slots and the empty-slot caption, so observers have a value before start()
     * builds the real state.
     */
    private val viewState: MutableStateFlow<StageAdminViewState> =
        MutableStateFlow(StageAdminViewState.withEmptySlots(appContext.getString(StringResources.emptySlotText)))
    /**
     * Returns the mutable flow itself; start() writes each new state through this accessor.
     */
    override fun observeEvents(): MutableStateFlow<StageAdminViewState> = viewState

    /**
     * Stays LOADING with an empty list until the requests pipeline in start() emits its first
     * SUCCESS value.
     */
    private val usersListState: MutableStateFlow<StatefulResource<List<AudioStageUser>>> =
        MutableStateFlow(StatefulResource(ResourceState.LOADING, emptyList()))
    /**
     * Initialized after selectedSubscriberIdState and audioStageGateway, which
     * combineWithSelection reads.
     */
    private val usersListFlow: Flow<StatefulResource<List<RaisedHandsListElement>>> = combineWithSelection(usersListState)
    override fun observeReservedSlots(): Flow<StatefulResource<List<RaisedHandsListElement>>> = usersListFlow

    private val subscribersState = MutableStateFlow<StatefulResource<List<AudioStageUser>>>(
        StatefulResource(ResourceState.LOADING, emptyList())
    )
    private val subscribersFlow: Flow<StatefulResource<List<RaisedHandsListElement>>> = combineWithSelection(subscribersState)
    override fun observeLoading(): Flow<StatefulResource<List<RaisedHandsListElement>>> = subscribersFlow

    private val slotsPagingState = MutableStateFlow<PagingData<AudioStageUser>>(PagingData.empty())
    /**
     * Re-emits whenever the queue page data, the selection or the slots change, using the
     * transform object's invoke as the combine function.
     */
    private val slotsPagingFlow: Flow<PagingData<RaisedHandsListElement>> = combine(
        slotsPagingState,
        selectedSubscriberIdState,
        audioStageGateway.slots,
        RegularMembersPagingTransform()::invoke,
    )
    override fun observeRaisedHands(): Flow<PagingData<RaisedHandsListElement>> = slotsPagingFlow

    private val subscribersPagingState = MutableStateFlow<PagingData<AudioStageUser>>(PagingData.empty())
    /**
     * Same shape as the slots paging flow, but fed by the search results page data and mapped with
     * SearchResultsPagingTransform.
     */
    private val subscribersPagingFlow: Flow<PagingData<RaisedHandsListElement>> = combine(
        subscribersPagingState,
        selectedSubscriberIdState,
        audioStageGateway.slots,
        SearchResultsPagingTransform()::invoke,
    )
    override fun observeUsers(): Flow<PagingData<RaisedHandsListElement>> = subscribersPagingFlow

    /**
     * Pure assembly of the state. Only the cue depends on the selection: a null subscriberId picks
     * the no-selection sheet title, and any id picks the with-selection title.
     */
    private fun buildState(
        groupName: String,
        tab: StageAdminTab,
        subscriberId: Long?,
        searchTerm: String,
        slots: List<SlotElement>,
        stringProvider: StringResolver
    ): StageAdminViewState {
        return StageAdminViewState(
            slots = slots,
            selectedTab = tab,
            searchTerm = searchTerm,
            cue = if (subscriberId == null) {
                stringProvider.getString(StringResources.sheetTitleNoSelection)
            } else {
                stringProvider.getString(StringResources.sheetTitleWithSelection)
            },
            groupName = groupName,
        )
    }

    /**
     * Re-runs RaisedHandsCombiner whenever the given list, the selection or the slots change. A
     * single combiner instance serves each call.
     */
    private fun combineWithSelection(
        source: MutableStateFlow<StatefulResource<List<AudioStageUser>>>
    ): Flow<StatefulResource<List<RaisedHandsListElement>>> {
        return combine(
            source,
            selectedSubscriberIdState,
            audioStageGateway.slots,
            RaisedHandsCombiner(),
        )
    }

    /** Actions
     * @property onSubscriberSelected Toggles the subscriber to be assigned to the slot clicked in [onSlotClicked]
     * @property onSlotClicked Executes [StageSlotClickHandler] if there's already a subscriber selected [onSubscriberSelected], otherwise executes [StageSlotAssignHandler] for a reserved slot
     * @property onRefresh Executes [ReplaceConfirmHandler]
     * @property onSearchChanged Reaction to search text change
     * @property onClearSearch Clears search, text changed to empty
     * @property onCancelSelection Executes [ReplaceDismissHandler], cancels the confirmation and clears the selection
     * @property onAssignAction Executes [ClearRequestsPromptSender]
     * @property onRemoveAction Executes [ClearRequestsConfirmHandler]
     * @property onLeaveAction Executes [ClearRequestsDismissHandler]
     * @property onTabSelected Reaction to sheet's tab selection
     **/

    private val onSubscriberSelected: (Long) -> Unit = { subscriberId ->
        require(subscriberId > 0)
        selectedSubscriberIdState.value =
            if (selectedSubscriberIdState.value != subscriberId) subscriberId else null
    }

    /**
     * Example: with subscriber 42 selected, a click on index 2 launches
     * StageSlotClickHandler(slotId = 2, userId = 42). The selection is then cleared.
     */
    private val onSlotClicked: (Int, SlotElement) -> Unit = { index, slot ->
        val selectedSubscriberId = selectedSubscriberIdState.value
        if (selectedSubscriberId == null) {
            // With nothing selected, only reserved slots react to clicks; any other slot type does
            // nothing.
            if (slot is ReservedSlotElement) {
                viewModelScope.launch {
                    StageSlotAssignHandler(
                        viewModel = this@StageAdminViewModelImpl,
                        slotId = index,
                    )(this)
                }
            }
        } else {
            // The id is read into a local before the selection is reset, so the launched handler
            // still receives it.
            viewModelScope.launch {
                StageSlotClickHandler(
                    viewModel = this@StageAdminViewModelImpl,
                    slotId = index,
                    userId = selectedSubscriberId,
                )(this)
            }
            // Runs right away, without waiting for the launched handler, so the UI drops the
            // selection at once.
            selectedSubscriberIdState.value = null
        }
    }

    /**
     * The gateway's stop() is called before the tab state changes.
     */
    private val onTabSelected: (StageAdminTab) -> Unit = { tab ->
        raiseHandsGroupMemberListGateway.stop()
        selectedTabState.value = tab
    }

    private val onSearchChanged: (String) -> Unit = { searchTerm ->
        searchTermState.value = searchTerm
    }

    private val onClearSearch: () -> Unit = {
        searchTermState.value = ""
    }

    /**
     * Each handler is invoked with the coroutine scope of its own launch, so its work is cancelled
     * with viewModelScope.
     */
    private val onRefresh: () -> Unit = {
        viewModelScope.launch {
            ReplaceConfirmHandler(this@StageAdminViewModelImpl)(this)
        }
    }

    /**
     * The dismiss handler runs asynchronously. Cancelling the workflow's confirmation and clearing
     * the selection happen synchronously, before that coroutine is guaranteed to start.
     */
    private val onCancelSelection: () -> Unit = {
        viewModelScope.launch {
            ReplaceDismissHandler(this@StageAdminViewModelImpl)(this)
        }
        assignSlotWorkflow.cancelConfirmation()
        selectedSubscriberIdState.value = null
    }

    private val onAssignAction: () -> Unit = {
        viewModelScope.launch {
            ClearRequestsPromptSender(this@StageAdminViewModelImpl)(this)
        }
    }

    private val onRemoveAction: () -> Unit = {
        viewModelScope.launch {
            ClearRequestsConfirmHandler(this@StageAdminViewModelImpl)(this)
        }
    }

    private val onLeaveAction: () -> Unit = {
        viewModelScope.launch {
            ClearRequestsDismissHandler(this@StageAdminViewModelImpl)(this)
        }
    }

    /**
     * Each getter returns the same stored lambda instance on every call.
     */
    override fun getSheetTarget(): (StageAdminTab) -> Unit {
        return onTabSelected
    }

    override fun getActionButton(): () -> Unit {
        return onClearSearch
    }

    override fun getEventSink(): (Int, SlotElement) -> Unit {
        return onSlotClicked
    }

    override fun getQuaternaryAction(): () -> Unit {
        return onAssignAction
    }

    override fun getAvatarAction(): () -> Unit {
        return onLeaveAction
    }

    override fun getDialogTarget(): (String) -> Unit {
        return onSearchChanged
    }

    override fun getNavigationTarget(): (Long) -> Unit {
        return onSubscriberSelected
    }

    override fun getPrimaryAction(): () -> Unit {
        return onCancelSelection
    }

    override fun getSecondaryAction(): () -> Unit {
        return onRemoveAction
    }

    override fun getTertiaryAction(): () -> Unit {
        return onRefresh
    }

    /**
     * -1 marks that no group has been started yet. A later start with a different id runs the full
     * wiring again.
     */
    var startedGroupId: Long = -1

    override fun start(groupId: Long) {
        // Repeated starts for the same group are ignored
        if (startedGroupId == groupId) {
            return
        }
        startedGroupId = groupId

        // slotsProgress recomputes on every slot change or tick, and distinctUntilChanged drops
        // results equal to the previous list.
        val ticks = TicksFlow
        val slotsProgress = combine(audioStageGateway.slots, ticks, SlotProgressCombiner()::invoke).distinctUntilChanged()

        assignSlotWorkflow.state
            .onEach { workflowState ->
                if (workflowState is AssignSlotWorkflow.ConfirmationNeeded) {
                    // Title and message are inserted into the query text as they are, without
                    // encoding.
                    val stateEvent = "confirmOverride?title=${workflowState.title}&message=${workflowState.message}"
                    // Suspends this collector until someone collects observeSpeakers(), because
                    // the channel is a rendezvous channel.
                    eventChannel.send(stateEvent)
                }
            }
            .launchIn(viewModelScope)

        // For every slot, the reserved user id wins over the occupier id, and getUser is called
        // with it; the result is not used here.
        audioStageGateway.slots
            .onEach { slots ->
                slots.forEach { slot ->
                    val slotId = slot.reservedUserId ?: slot.occupierId
                    if (slotId != null) {
                        raiseHandsGroupMemberListGateway.getUser(slotId)
                    }
                }
            }
            .launchIn(viewModelScope)

        // Request ids go through SlotIdsFlow and are matched against the users map; an id missing
        // from the map falls back to getUser(id). transformLatest cancels the previous transform
        // when a newer list arrives.
        groupAudioRequestRepo.observeRequests(groupId)
            .let { list ->
                SlotIdsFlow(list)
            }
            .combine(raiseHandsGroupMemberListGateway.getSlots()) { list, map ->
                list.map { id ->
                    map[id] ?: raiseHandsGroupMemberListGateway.getUser(id)
                }
            }
            .transformLatest(SlotsFlatMapLatest1(this, groupId)::invoke)
            .onEach { mappedResults ->
                usersListState.value = StatefulResource(ResourceState.SUCCESS, mappedResults)
            }
            .launchIn(viewModelScope)

        // Mirrors the requests pipeline for the gateway's audio requests and fills
        // subscribersState instead of usersListState.
        raiseHandsGroupMemberListGateway.observeAudioRequests(groupId)
            .combine(raiseHandsGroupMemberListGateway.getSlots()) { list, map ->
                list.map { id ->
                    map[id] ?: raiseHandsGroupMemberListGateway.getUser(id)
                }
            }
            .transformLatest(SlotsFlatMapLatest2(this, groupId)::invoke)
            .onEach { mappedResults ->
                subscribersState.value = StatefulResource(ResourceState.SUCCESS, mappedResults)
            }
            .launchIn(viewModelScope)

        // The role cache value is ignored; each cache emission only re-maps the current queue page
        // data with SlotUpdateMapper1.
        combine(
            raiseHandsGroupMemberListGateway.observeQueue(groupId),
            groupRoleCacheFlow,
        ) { pagingData, _ ->
            pagingData.map(SlotUpdateMapper1(this@StageAdminViewModelImpl, groupId)::invoke)
        }
            .onEach { pagingData ->
                slotsPagingState.value = pagingData
            }
            .launchIn(viewModelScope)

        // The lambda reads the search term at the moment the gateway calls it, not when start()
        // ran.
        combine(
            raiseHandsGroupMemberListGateway.observeUserAction(groupId) { searchTermState.value },
            groupRoleCacheFlow,
        ) { pagingData, _ ->
            pagingData.map(SlotUpdateMapper2(this@StageAdminViewModelImpl, groupId)::invoke)
        }
            .onEach { pagingData ->
                subscribersPagingState.value = pagingData
            }
            .launchIn(viewModelScope)

        // Typing "a" then "ab" within 500 ms produces one release() call, made 500 ms after the
        // last change.
        searchTermState
            .debounce(500)
            .onEach {
                raiseHandsGroupMemberListGateway.release()
            }
            .launchIn(viewModelScope)

        // Rebuilds the slot elements when slots, users, progress or the selection change. Only
        // whether something is selected is passed on, not the id.
        val viewStateSlots = combine(
            audioStageGateway.slots,
            raiseHandsGroupMemberListGateway.getSlots(),
            slotsProgress,
            selectedSubscriberIdState
        ) { slots, users, progress, selected ->
            mapSlotsToElements(slots, users, progress, selected != null)
        }

        // Unchecked cast of the profile stream to a Group resource before GroupNameFlow extracts
        // the name.
        val groupProfileName = GroupNameFlow(groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group>>)

        // The group name, tab, selection, search term and slot elements are all combined, so no
        // state is emitted until each of the five flows has a value.
        combine(
            selectedTabState,
            selectedSubscriberIdState,
            searchTermState,
            viewStateSlots,
            groupProfileName
        ) { tab, subscriberId, searchTerm, slots, groupName ->
            buildState(
                groupName = groupName,
                tab = tab,
                subscriberId = subscriberId,
                searchTerm = searchTerm,
                slots = slots,
                stringProvider = stringProvider
            )
        }.onStart {
                // Emits a placeholder first, which resets the view state to empty slots when
                // start() runs for a new group.
                emit(StageAdminViewState.withEmptySlots(appContext.getString(StringResources.emptySlotText)))
            }.onEach { newValue ->
                observeEvents().value = newValue
            }.launchIn(viewModelScope)

        NonBlockedProfileFlow(raiseHandsGroupMemberListGateway.observeSlots(groupId))
            .onEach {
                // For each emission, a toast is shown first and then "back" is sent, which
                // suspends until the event is received.
                globalToast.showToast(stringProvider.getString(StringResources.closePanelMessage))
                eventChannel.send("back")
            }
            .launchIn(viewModelScope)
    }

    /**
     * Created at construction. It is declared below start() but initialized before any call to it
     * can happen.
     */
    val groupRoleCache = groupRoleCacheFactory.create(viewModelScope)
    /**
     * Lazily starts the upstream on the first subscriber and keeps it for the scope's lifetime, so
     * both paging pipelines share one roles subscription.
     */
    private val groupRoleCacheFlow = groupRoleCache.observeRoles().shareIn(viewModelScope, SharingStarted.Lazily)

    override fun onCleared() {
        // Calls start() on the gateway when the view model is cleared.
        raiseHandsGroupMemberListGateway.start()
    }

    /**
     * Produces the current slots state.
     *
     * Note, the index of slot from the [slots] list matches the
     * index of [slotsProgress] item.
     *
     * Length of the list is equal to the length of [slots] list.
     */
    private fun mapSlotsToElements(
        slots: List<AudioSlot>,
        users: Map<Long, AudioStageUser>,
        slotsProgress: List<Float>,
        isSubscriberSelected: Boolean,
    ): List<SlotElement> {
        // Example: index 0 is labelled "1", and index 4 is labelled "5".
        return slots.mapIndexed { index, slot ->
            val slotNumber = index.inc().toString()
            // Falls back to -1 when the slot has neither a reserved user nor an occupier, so the
            // users lookup finds no entry unless the map holds key -1.
            val userId = slot.reservedUserId ?: slot.occupierId ?: -1L
            val user = users[userId]

            // Branch order matters: a slot with a reservation is shown as reserved even if it is
            // also occupied or locked, and occupied wins over locked.
            when {
                slot.hasReservation -> {
                    // The logged-in id is read from the current profile value each time the slots
                    // are mapped. progress uses the same index, so slotsProgress must be at least
                    // as long as slots.
                    ReservedSlotElement(reservedForUserId = userId,
                            loggedInUserId = loggedInUser.observeUpdates().value.id,
                            caption = user?.name ?: "",
                            avatarURL = user?.avatarURL,
                            charmImageURL = user?.charmImageURL,
                            progress = slotsProgress[index],
                        )
                }

                slot.isOccupied -> {
                    OccupiedSlotElement(occupierId = userId,
                            caption = user?.name ?: "",
                            avatarURL = user?.avatarURL,
                            charmImageURL = user?.charmImageURL,
                        )
                }

                // Locked and empty slots show their number only while a subscriber is selected.
                slot.isLocked -> {
                    LockedSlotElement(
                            caption = appContext.getString(StringResources.lockedSlotText),
                            isNumbered = isSubscriberSelected,
                            number = slotNumber
                        )
                }

                else -> {
                    // Despite its name, this holds the empty-slot caption.
                    val lockedText = appContext.getString(StringResources.emptySlotText)
                    EmptySlotElement(
                            caption = lockedText,
                            isNumbered = isSubscriberSelected,
                            number = slotNumber,
                        )
                }
            }
        }
    }
}
