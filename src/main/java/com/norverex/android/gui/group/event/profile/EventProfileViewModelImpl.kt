/*
 * Drives an event profile screen: loadEvent starts collecting one event by id and whether it is in
 * the user's list, and each event it emits goes into currentEvent and starts observers for that
 * event's group, creator and the user's admin rights in the group. These LiveData and StateFlow
 * sources are merged into one GroupEventProfileViewState StateFlow for the UI. User actions either
 * call the event store inside viewModelScope or post one-shot SingleEvent values for the screen to
 * handle. A coroutine rechecks every five seconds whether the event is live now.
 */
package com.norverex.android.gui.group.event.profile

import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.observeProfile
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.android.gui.util.nameResId
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.ui.util.addLinks
import com.norverex.android.ui.util.linkifyText
import com.norverex.android.util.DeepLinkRouter
import com.norverex.common.Logger

import java.time.Instant

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EventProfileViewModelImpl(
    private val application: NorverexApplication,
    private val groupRepo: GroupRepo,
    private val subscriberRepo: PresenceProfileStorage,
    private val eventRepo: GroupEventQueryService,
    private val eventInteractor: GroupEventStore,
    private val userPermissionsInGroup: UserPermissionsInGroup,
    private val wolfUrl: DeepLinkRouter,
    private val loggedInUser: ProfileStateSource,
    private val linkifyCustom: ContextTracker,
    private val urlBlacklistRepo: UrlBlacklistRepo,
) : ViewModel(), EventProfileViewModel {

    /**
     * Set by the first loadEvent call; every later call is ignored whatever its id, so one
     * instance shows one event for its lifetime.
     */
    private var loadedEventId: Long? = null
    /**
     * Collector jobs for group, admin rights and creator of the current event; all are cancelled
     * and replaced on each new event value, so collectors for an older event cannot overwrite
     * newer data.
     */
    private val eventDetailJobs = mutableListOf<Job>()
    override val currentEvent: MutableLiveData<GroupEvent> = MutableLiveData()
    /**
     * Starts at false so the combine below has an inMyList value before the repository emits.
     */
    private val inMyListLive: MutableLiveData<Boolean> = MutableLiveData(false)
    private val liveNowLive: MutableLiveData<Boolean> = MutableLiveData()
    private val groupLive: MutableLiveData<Group> = MutableLiveData()
    private val creatorLive: MutableLiveData<Subscriber> = MutableLiveData()
    private val categoryNameLive: MutableLiveData<String?> = MutableLiveData()
    private val serverFetchFailedLive: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Both StateFlows start at false, so unlike the empty LiveData sources they never hold the
     * combine back.
     */
    private val canEditFlow = MutableStateFlow(false)
    private val showEventImageFlow = MutableStateFlow(false)
    override val editEvents: MutableLiveData<SingleEvent<GroupEvent>> = MutableLiveData()
    override val deleteEvents: MutableLiveData<SingleEvent<GroupEvent>> = MutableLiveData()
    override val shareEvents: MutableLiveData<SingleEvent<String>> = MutableLiveData()
    override val openGroupEvents: MutableLiveData<SingleEvent<GroupEvent>> = MutableLiveData()
    override val openGroupProfileEvents: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    override val openSubscriberProfileEvents: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    override val closeEvents: MutableLiveData<SingleEvent<Unit>> = MutableLiveData()
    override val errorEvents: MutableLiveData<SingleEvent<ErrorAndCloseFlag>> = MutableLiveData()

    /**
     * Gives a single space as the title after a failed server fetch, otherwise the current event
     * title, recomputed whenever either source changes.
     */
    private val titleMediator = MediatorLiveData<String?>().apply {
        addSource(serverFetchFailedLive) { updateTitle() }
        addSource(currentEvent) { updateTitle() }
    }

    /**
     * combine emits only after every source has emitted once, so while creator or group has no
     * value (for example when an id is -1) the state stays at GroupEventProfileViewState.EMPTY.
     * Upstream is kept alive 5000 ms after the last subscriber leaves.
     */
    override val uiMessages =
        combine(
            combine(
                currentEvent.asFlow(),
                creatorLive.asFlow(),
                groupLive.asFlow(),
                liveNowLive.asFlow(),
                canEditFlow,
                ::EventState,
            ),
            showEventImageFlow,
            inMyListLive.asFlow(),
        ) { eventState, showImage, inMyList ->
            val processedText = eventState.event.longDescription?.let {
                // Links are found in two passes: linkifyText first, then the ContextTracker finder
                // on the plain text, with addLinks given a lambda that asks the blacklist
                // repository about each URL.
                AnnotatedString(it).linkifyText().let { annotatedString ->
                    val ranges = linkifyCustom.findLinks(annotatedString.text)

                    annotatedString.addLinks(ranges, { url ->
                        urlBlacklistRepo.isBlacklisted(url)
                    })
                }
            }

            // Event fields come from currentEvent while creator and group come from their own
            // LiveData, which are not cleared on a new event, so a state can pair a new event with
            // the previous creator or group until the new ones arrive.
            GroupEventProfileViewState(
                eventId = eventState.event.id,
                title = eventState.event.title,
                attendanceCount = eventState.event.attendanceCount,
                avatarUrl = eventState.event.imageUrl,
                category = eventState.event.category,
                shortDescription = eventState.event.shortDescription,
                longDescription = processedText,
                isRemoved = eventState.event.isRemoved,
                creatorId = eventState.creator.id,
                creatorUsername = eventState.creator.name,
                creatorAvatarUrl = subscriberAvatar(eventState.creator),
                groupId = eventState.group.id,
                groupName = eventState.group.name,
                groupAvatarUrl = groupAvatar(eventState.group),
                isLiveNow = eventState.isLiveNow,
                inMyList = inMyList,
                canEdit = eventState.canEdit,
                startsAt = eventState.event.startsAt,
                endsAt = eventState.event.endsAt,
                showEventImage = showImage,
            )
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5L * 1000),
                GroupEventProfileViewState.EMPTY
            )

    private fun updateGroupEvent(groupEvent: GroupEvent) {
        // This marker hash only flags the failure for the title; currentEvent, the live flag and
        // the detail collectors keep their previous state.
        if (groupEvent.hash == "SERVER_FETCH_FAILED") {
            serverFetchFailedLive.value = true
        } else {
            currentEvent.value = groupEvent
            // Recomputed right away so the live flag matches the new start and end times without
            // waiting for the next five-second tick.
            updateLiveNow()
            eventDetailJobs.forEach { it.cancel() }
            eventDetailJobs.clear()
            // A group id of -1 skips both the group and admin observers, so canEditFlow keeps
            // whatever value it last had.
            if (groupEvent.groupId != -1L) {
                (groupRepo.observeProfile(groupEvent.groupId, false) as Flow<StatefulResource<Group?>>)
                    .onEach {
                        // Emissions whose resource is null are dropped, so groupLive keeps its
                        // last group.
                        it.resource?.let { group ->
                            groupLive.value = group
                        }
                    }.launchIn(viewModelScope).also { eventDetailJobs.add(it) }
                userPermissionsInGroup.groupAdminAction(groupEvent.groupId)
                    .onEach {
                        // Reads currentEvent when the admin flow emits instead of capturing
                        // groupEvent; since the job is relaunched on every new event value, the
                        // removed check is redone for each one.
                        val event = currentEvent.value
                        // True only with a non-null admin result whose adminOrOwner is set and a
                        // present, non-removed event; any other case gives false.
                        canEditFlow.value = it != null && it.adminOrOwner && event != null && !event.isRemoved
                    }.launchIn(viewModelScope).also { eventDetailJobs.add(it) }
            }
            if (groupEvent.createdBy != -1L) {
                (subscriberRepo.observeProfile(groupEvent.createdBy, false) as Flow<StatefulResource<Subscriber?>>)
                    .onEach {
                        it.resource?.let { subscriber ->
                            creatorLive.value = subscriber
                        }
                    }.launchIn(viewModelScope).also { eventDetailJobs.add(it) }
            }
            // postValue delivers the category name asynchronously, later than the values set
            // directly above; UNSPECIFIED maps to null instead of a resource string.
            categoryNameLive.postValue(
                if (groupEvent.category != GroupEventType.UNSPECIFIED) {
                    application.getString(groupEvent.category.nameResId)
                } else {
                    null
                }
            )
        }
    }

    private fun updateLiveNow() {
        // Live means strictly between start and end: with startsAt equal to now, isBefore is
        // false, so the event is not yet live; likewise at exactly endsAt it is no longer live.
        val now = Instant.now()
        liveNowLive.value = currentEvent.value?.let { event ->
            event.startsAt.isBefore(now) && event.endsAt.isAfter(now)
        }
    }

    private fun updateTitle() {
        val title: String? =
            when {
                serverFetchFailedLive.value == true -> " "
                else -> currentEvent.value?.title
            }
        titleMediator.value = title
    }

    override fun deleteEvent(event: GroupEvent) {
        // The close event is posted only after the store call returns; a GroupEventException is
        // logged and no error event reaches the screen.
        viewModelScope.launch {
            try {
                eventInteractor.deleteEvent(event)
                closeEvents.value = UnitEvent()
            } catch (e: GroupEventException) {
                Logger.info(getTag(), "Failed to delete Group Event")
            }
        }
    }

    /**
     * Posts the current event as an edit request; does nothing before an event has loaded.
     */
    override fun toggleLive() {
        currentEvent.value?.let {
            editEvents.postValue(SingleEvent(it))
        }
    }

    /**
     * Toggles membership in the user's list: adds when inMyListLive is not true, including null,
     * and removes otherwise; inMyListLive itself changes only through the isInMyList flow
     * collected in loadEvent.
     */
    override fun shareEvent() {
        currentEvent.value?.let { groupEvent ->
            viewModelScope.launch {
                when {
                    // A user who is not logged in gets a not-logged-in error and the store is not
                    // called.
                    !loggedInUser.isActive() -> {
                        Logger.info(getTag(), "Failed to remove Group Event from my list because I'm not logged in")
                        errorEvents.value = SingleEvent(ErrorAndCloseFlag(StringResources.errorNotLoggedIn))
                    }
                    inMyListLive.value != true -> {
                        try {
                            eventInteractor.addEventToMyList(groupEvent.id)
                        } catch (e: GroupEventException) {
                            errorEvents.value = SingleEvent(ErrorAndCloseFlag(StringResources.errorAddEventToList))
                        }
                    }
                    else -> {
                        try {
                            eventInteractor.removeEventIdFromMyList(groupEvent.id)
                        } catch (e: GroupEventException) {
                            errorEvents.value = SingleEvent(ErrorAndCloseFlag(StringResources.errorRemoveEventFromList))
                        }
                    }
                }
            }
        }
    }

    override fun reloadEvent() {
        // Only inverts showEventImage in the view state; no repository is called.
        showEventImageFlow.value = !showEventImageFlow.value
    }

    override fun onEditClicked() {
        currentEvent.value?.let {
                // Posts the event's group id as a request to open the group profile.
                openGroupProfileEvents.postValue(SingleEvent(it.groupId))
        }

    }

    override fun onDeleteClicked() {
        currentEvent.value?.let {
            // Posts the creator id as a request to open that subscriber's profile.
            openSubscriberProfileEvents.postValue(SingleEvent(it.createdBy))
        }
    }

    override fun onOpenGroupClicked() {
        currentEvent.value?.let {
            openGroupEvents.postValue(SingleEvent(it))
        }
    }

    override fun loadEvent(eventId: Long) {
        // Guards against repeated calls, for example after recreation of the screen, which would
        // otherwise launch duplicate collectors and pollers.
        if (loadedEventId == null) {
            loadedEventId = eventId

            // Null events from the repository are skipped, so the state keeps the last non-null
            // event.
            eventRepo.getEvent(eventId, true)
                .onEach { updateGroupEvent(it ?: return@onEach) }
                .launchIn(viewModelScope)

            eventRepo.isInMyList(eventId)
                .onEach { inMyListLive.value = it }
                .launchIn(viewModelScope)

            // Loops until viewModelScope is cancelled when the ViewModel is cleared; needed
            // because passing the start or end time changes no source on its own.
            viewModelScope.launch {
                while (true) {
                    delay(5_000)
                    updateLiveNow()
                }
            }
        }
    }

    override fun onSubscriberClicked() {
        currentEvent.value?.let { groupEvent ->
            val shareLink = wolfUrl.buildEventUrl(groupEvent.id, true)
            shareEvents.postValue(SingleEvent(shareLink))
        }
    }

    override fun onLeaveEvent() {
        // Posts the current event as a delete request for the screen to handle; unlike
        // deleteEvent, the store is not called here.
        currentEvent.value?.let { groupEvent ->
            deleteEvents.postValue(SingleEvent(groupEvent))
        }
    }
}

