/*
 * Runs one group's live audio stage. It follows the selected group, builds a list of AudioSlotImpl
 * objects from the server's slot list, keeps them in step with slot-update commands, and exposes
 * stage, theme, raise-hand and slot state to the UI as LiveData and flows. The usual call order is
 * openStage, which sets groupId so its setter restarts the per-group collectors, then resetStage,
 * which gets audio focus and calls joinStage to request the slot list; slotsResponseCallback then
 * fills the slots through initSlotsList. Socket drops, audio-focus resume, login success and
 * server resets send further slot-list requests tagged RECONNECT or RESUME. The slot list is
 * guarded by slotsLock and the audio profile by profileLock, and main-thread LiveData writes go
 * through mainHandler.
 */
package com.norverex.android.gui.chat.audiostage

import app.analytics.InfoSheetCallbacks
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.media.AudioAttributesCompat
import callback.ResponseCallback
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequest
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.request.GroupAudioSlotListRequest
import com.norverex.android.base.connection.request.GroupAudioSlotListRequest.ConnectionReason
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.VenueTheme
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.parseGroupAudioSlotUpdate
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.SourcedRepository
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.raisehands.AudioRequestRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.deck.MusicRowViewModelImpl
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel as AudioSlot
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotMenuHelper
import com.norverex.android.gui.chat.audiostage.audioslot.audioRouteFromResource
import com.norverex.android.gui.chat.audiostage.audioslot.getAudioRouteNameResource
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService
import com.norverex.android.gui.chat.audiostage.service.StageBinder
import com.norverex.android.gui.chat.audiostage.service.StageGroupListener
import com.norverex.android.gui.util.audio.AudioFocusAwarePlayer
import com.norverex.android.gui.util.audio.AudioFocusHelper
import com.norverex.android.gui.util.audio.AudioFocusRequest
import com.norverex.android.gui.util.formatCount
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.webrtc.SoundAudioDetails
import com.norverex.android.webrtc.WebRtcClientProvider
import com.norverex.common.Logger
import com.norverex.connection.ConnectionState
import com.norverex.connection.SocketClient
import com.norverex.connection.ConnectionStateListener
import com.norverex.core.sources.VenueThemeSource
import audio.AudioCommands
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import login.LoginListener
import org.bradarex.apprtc.AudioDeviceType
import org.bradarex.apprtc.AudioRouteListener
import org.bradarex.apprtc.AudioWrapper
import org.json.JSONObject
import java.time.Duration
import java.time.Instant
import kotlin.time.toKotlinDuration

/**
 * Implements AudioStageInternal on top of the injected repositories. loginController, webSocket
 * and serverEventController are not kept as fields; they are only used in init to register
 * listeners.
 */
class AudioStageInternalImpl(
        private val application: NorverexApplication,
        private val audioWrapper: AudioWrapper,
        private val audioFocusHelper: AudioFocusHelper,
        private val subscriberRepo: PresenceProfileStorage,
        private val groupRepo: GroupRepo,
        private val groupListRepo: GroupListRepo,
        private val audioProfileRepo: SourcedRepository<GroupAudioInfo>,
        private val venueThemeRepository: VenueThemeSource,
        private val defaultVenueThemeProvider: AudioStageProvider,
        private val groupMemberListRepo: GroupMemberListRepo,
        private val audioCommands: AudioCommands,
        private val stageSessionOwner: StageSessionOwner,
        private val raiseHandsCommands: AudioRequestRepo,
        private val analytics: InfoSheetCallbacks,
        private val charmRepo: CharmRepo,
        loginController: LoginController,
        private val loggedInUser: ProfileStateSource,
        private val webRtcClientFactory: WebRtcClientProvider,
        webSocket: SocketClient,
        serverEventController: ServerEventController,
        private val preferences: StageAudioPreferences,
        private val scopeProvider: CoroutineScopeProvider,
        private val groupAudioRequestGateway: AudioRequestSource,
        private val detectReservationExpirationInteractor: DetectReservationExpirationInteractor,
        private val detectUserRemovedInteractor: DetectUserRemovedInteractor,
        private val dialogQueue: DialogQueueController,
        private val recommendationsInteractor: RecommendationsInteractor
) : AudioStageInternal {

    // Set when the socket dropped, so that the next RESUME request reports it
    private var wasDisconnected = false
    // The last GroupAudioProfile applied by updateAudioProfile. It is compared under profileLock
    // to detect a stage being disabled or its stageId changing, and takeSlot reads minRepLevel
    // from it.
    private var currentProfile: GroupAudioProfile? = null
    // The last theme passed to applyVenueTheme. An equal theme skips resetting the stage-wide
    // LiveData, and onSlotsListFilled reapplies it so newly built slots get their entertainer
    // themes.
    private var venueTheme: VenueTheme? = null

    // Per-group collectors. The groupId setter cancels the first four whenever the group changes.
    private var groupProfileJob: Job? = null
    private var audioRequestsJob: Job? = null
    private var requestRemovedJob: Job? = null
    private var groupMembershipJob: Job? = null
    // The ticking coroutine started by startBroadcastingDurationTimer. Starting a new one first
    // cancels the old one, so at most one runs.
    private var broadcastTimerJob: Job? = null
    // Collects the OR of every slot's isBroadcasting into slotsActive. It is replaced each time a
    // NORMAL slot list is built.
    private var slotsActivityJob: Job? = null
    // Long-lived collectors started in init. resync starts a new one for any of these whose Job
    // has been cancelled.
    private var broadcastTimerHandlerJob: Job? = null
    private var reservationCancellationJob: Job? = null
    private var userRemovedJob: Job? = null

    // Set by openStage. joinStage forwards the group to recommendationsInteractor only when this
    // is GroupChat.
    private var stageEntrySource: StageEntrySource? = null
    // Set when the keep-alive service binds and cleared when shutdownAllSlots unbinds it. While it
    // is null, joinStage starts and binds the service again.
    private var audioNotificationController: StageGroupListener? = null

    // True from audio-focus pause() until resume(), stop() or shutdownAllSlots. While it is set,
    // RECONNECT and RESUME slot lists are ignored and resync sends no request. It is volatile
    // because focus callbacks write it while response callbacks read it.
    @Volatile
    private var isPaused = false

    @Volatile
    override var groupId: Long? = null
        // The setter acts only on a real change, so reopening the same group keeps its collectors
        // running. It cancels the old group's jobs and clears the requests. For a positive id it
        // then attaches the new audio-info source, tells the notification controller, and starts
        // the group, request and clear-event collectors. A null or non-positive id leaves
        // everything cleared. The setter assigns audioInfoSource, which calls setValue and
        // observeForever, so it must run on the main thread.
        private set(value) {
            if (field != value) {
                field = value
                groupProfileJob?.cancel()
                audioRequestsJob?.cancel()
                requestRemovedJob?.cancel()
                groupMembershipJob?.cancel()
                // Cleared before the new collectors start, so hasRaisedHand and raiseHandMessage
                // stop showing the previous group's requests.
                audioRequests.value = emptyList()
                if (value != null && value > 0L) {
                    audioInfoSource = audioProfileRepo.getItem(value, false)
                    audioNotificationController?.onGroupSelected(value)
                    // Each emission stores the Group in groupFlow, which drives membershipFlow,
                    // permissionsFlow and the membership job below. It then recomputes
                    // muteOthersEnabled because the user's menu options depend on the group.
                    groupProfileJob = (groupRepo.observeProfile(value, false) as Flow<StatefulResource<Group?>>)
                            .onEach { resource ->
                                groupFlow.value = resource.resource
                                refreshMuteOthersEnabledFromSlots()
                            }
                            .launchIn(scopeProvider.scope)
                    // flatMapLatest switches on every new Group: if the user is a legit member at
                    // that moment, it forwards the gateway's requests, otherwise it emits an empty
                    // list. Membership is checked only when groupFlow emits, not observed
                    // continuously.
                    groupMembershipJob = groupFlow
                            .flatMapLatest { group ->
                                if (group != null && groupListRepo.isLegitMember(value)) {
                                    groupAudioRequestGateway.observeRequests(value)
                                } else {
                                    flowOf(emptyList())
                                }
                            }
                            .onEach { audioRequests.value = it }
                            .launchIn(scopeProvider.scope)
                    // A second request collector starts at once for current members, without
                    // waiting for groupFlow's first value. Both it and the membership job write
                    // audioRequests, so the latest emission from either one wins.
                    if (groupListRepo.isLegitMember(value)) {
                        audioRequestsJob = groupAudioRequestGateway.observeRequests(value)
                                .onEach { requests -> audioRequests.value = requests }
                                .launchIn(scopeProvider.scope)
                    }
                    // Reacts to request-clear events for this group only. It posts
                    // stage_request_removed only if, when the event arrives, audioRequests still
                    // holds a request from the logged-in user. Example: an event for group 5 while
                    // the list has a request by user 42 and user 42 is logged in gives true, so
                    // the message is posted; an event for group 6 is dropped by the first filter.
                    requestRemovedJob = groupAudioRequestGateway.clearEvents()
                            .filter { it.groupId == value }
                            .map { audioRequests.value.any { it.requester == loggedInUser.observeUpdates().value.id } }
                            .filter { it }
                            .onEach {
                                val string = stringResolver.getString(R.string.stage_request_removed)
                                postMessage(string)
                            }
                            .launchIn(scopeProvider.scope)
                }
            }
        }

    // Stage width in the theme's units, taken from theme.stage.maxWidth.
    val stageWidth = MutableLiveData<Int>()
    // Set to min(1, screen width in dp / maxWidth). Example: a 360 dp screen with maxWidth 480
    // gives 0.75; a 600 dp screen gives 1.0.
    val stageScale = MutableLiveData<Float>(1.0f)
    val themeBackground = MutableLiveData<String?>()
    val themeOverlay = MutableLiveData<String?>()
    val themeForeground = MutableLiveData<String?>()
    val themeTextColor = MutableLiveData<String?>()
    val themeAccentColor = MutableLiveData<String?>()
    val stageLeftPadding = MutableLiveData<Int>()
    val stageRightPadding = MutableLiveData<Int>()
    // One-shot events fired by onRaiseHand. The UI answers them by calling onConfirmRequestMic or
    // onConfirmWithdraw.
    val requestMicEvent = MutableLiveData<UnitEvent>()
    val withdrawRequestEvent = MutableLiveData<UnitEvent>()

    // Used for every main-thread post in this class and also handed to each AudioSlotImpl.
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Registered in init for the "audio_stage_close" action.
    private val closeReceiver = EntertainerCloseReceiver()

    // True while the logged-in user occupies a slot, as computed by currentUserSlotId. It drives
    // the dialog queue, recommendations, the broadcast timer, the user's role and the slot menu
    // flags.
    private val isBroadcastingFlow = MutableStateFlow(false)
    // True while at least one slot's isBroadcasting is true; fed by slotsActivityJob.
    val slotsActive = MutableLiveData<Boolean>(false)

    // Applies the profile and the count separately, each only when its id matches the current
    // groupId. This ignores late emissions for a previous group; either part may be null and is
    // then skipped.
    private val groupProfileObserver = Observer<StatefulResource<GroupAudioInfo>> { value ->
        val profile = value.resource?.profile
        if (profile != null && isCurrentGroup(profile.id)) {
            updateAudioProfile(profile)
        }
        val count = value.resource?.count
        if (count != null && isCurrentGroup(count.id)) {
            updateAudioCount(count)
        }
    }

    // The setter moves the forever-observer from the old source to the new one. It also seeds
    // audioProfile with the new source's current profile, or null if there is none yet, so it must
    // be assigned on the main thread.
    private var audioInfoSource: LiveData<StatefulResource<GroupAudioInfo>>? = null
        set(value) {
            field?.removeObserver(groupProfileObserver)
            field = value
            value?.observeForever(groupProfileObserver)
            audioProfile.setValue(value?.value?.resource?.profile)
        }

    val audioProfile = MutableLiveData<GroupAudioProfile?>()

    // The open hand-raise requests for the current group. It is cleared on every group change and
    // written by both request collectors.
    private val audioRequests = MutableStateFlow<List<AudioRequest>>(emptyList())

    // Mirrors profile.enabled, which can itself be null.
    val stageEnabled = MutableLiveData<Boolean?>()

    // True when any open request has the logged-in user as requester; it recomputes whenever
    // either the requests or the user change.
    val hasRaisedHand: LiveData<Boolean> =
            combine(audioRequests, loggedInUser.observeUpdates()) { requests, subscriber ->
                requests.any { it.requester == subscriber.id }
            }.asLiveData()

    // ERROR, or STALE/SUCCESS with no theme, falls back to the default stage theme. STALE or
    // SUCCESS with a theme applies it. Any other state changes nothing and leaves themeLoading as
    // it is.
    private val venueThemeObserver = Observer<StatefulResource<VenueTheme?>> { statefulResource ->
        when (statefulResource.state) {
            ResourceState.ERROR -> {
                themeLoading.setValue(false)
                applyVenueTheme(defaultVenueThemeProvider.createStage())
            }
            ResourceState.STALE, ResourceState.SUCCESS -> {
                themeLoading.setValue(false)
                val theme = statefulResource.resource
                if (theme != null) {
                    applyVenueTheme(theme)
                } else {
                    applyVenueTheme(defaultVenueThemeProvider.createStage())
                }
            }
            else -> {}
        }
    }

    // The setter moves venueThemeObserver to the new source. updateAudioProfile assigns a
    // one-value MutableLiveData, so the observer runs immediately with that value when it is
    // attached.
    private var venueThemeSource: LiveData<StatefulResource<VenueTheme?>>? = null
        set(value) {
            field?.removeObserver(venueThemeObserver)
            field = value
            value?.observeForever(venueThemeObserver)
        }

    // True when at least one actionable slot offers R.id.muteSlot in the user's menu; recomputed
    // by refreshMuteOthersEnabled.
    val muteOthersEnabled = MutableLiveData<Boolean>(false)

    // Responses for a group that is no longer current, or that arrive while the stage is inactive,
    // are dropped, and slotsLoading is then left untouched. On success the request's reason is
    // passed on to initSlotsList. On failure a NORMAL request posts stage_join_failed and any
    // other reason posts stage_reconnect_failed.
    private val slotsResponseCallback =
            ResponseCallback<List<GroupAudioSlot>, GroupAudioSlotListRequest> { response, request ->
                if (isStageActiveFor(request.groupId)) {
                    slotsLoading.postValue(false)
                    val groupAudioSlots = response.data
                    if (response.isSuccess && groupAudioSlots != null) {
                        initSlotsList(request.groupId, request.reason, groupAudioSlots)
                    } else {
                        Logger.debug(TAG, "group audio: error receiving GroupAudioSlots: " + response.code + ", " + response.message)
                        when (request.reason) {
                            ConnectionReason.NORMAL -> postMessage(stringResolver.getString(R.string.stage_join_failed))
                            else -> postMessage(stringResolver.getString(R.string.stage_reconnect_failed))
                        }
                    }
                }
            }

    // Registered in init only for GROUP_AUDIO_SLOT_UPDATE; any other command is just logged.
    private val serverCommandListener = object : ServerEventController.CommandListener {
        override fun onCommandReceived(command: ServerCommand, body: JSONObject) {
            if (command == ServerCommand.GROUP_AUDIO_SLOT_UPDATE) {
                Logger.debug(TAG, "group audio: onServerCommandReceived($command)")
                try {
                    // A null parse result is ignored, and a JsonSyntaxException is logged and
                    // dropped.
                    val update = body.parseGroupAudioSlotUpdate()
                    if (update != null) {
                        handleSlotUpdate(update)
                    }
                } catch (e: com.google.gson.JsonSyntaxException) {
                    Logger.error(TAG, "group audio: Failed to deserialise " + e.message, e)
                }
            } else {
                Logger.debug(TAG, "Ignoring onServerCommandReceived($command)")
            }
        }

        // Ignored unless the stage is active for the update's group. Under slotsLock it updates
        // the matching AudioSlotImpl with the slot and its source subscriber, replaces the entry
        // with the same id in groupAudioSlotsFlow, and snapshots the click infos. It then
        // recomputes mute-others outside the lock, refreshes the broadcasting flag and the user's
        // own mic mute, and forwards the update to slotUpdateChannel.
        fun handleSlotUpdate(audioSlotUpdate: GroupAudioSlotUpdate) {
            if (isStageActiveFor(audioSlotUpdate.id)) {
                val slot = audioSlotUpdate.slot
                if (slot != null) {
                    Logger.debug(TAG, "group audio: handling GroupAudioSlotUpdate $slot")
                    val clickInfos = synchronized(slotsLock) {
                        audioSlots.firstOrNull { it.id == slot.id }
                                ?.updateSlot(slot, audioSlotUpdate.sourceSubscriberId)
                        val infos = audioSlots.mapNotNull { it.clickInfo }
                        // An id that is not already in the list is not added, so the list keeps
                        // the shape of the last full fill.
                        groupAudioSlotsFlow.value = groupAudioSlotsFlow.value.map { existing ->
                            val updated = audioSlotUpdate.slot
                            if (updated != null && existing.id == updated.id) updated else existing
                        }
                        infos
                    }
                    scopeProvider.scope.launch { refreshMuteOthersEnabled(clickInfos) }
                }
                // Recomputed even when the update carries no slot.
                isBroadcastingFlow.value = currentUserSlotId() != null
                val ownSlotId = currentUserSlotId()
                // If the update is for the user's own slot, the mic is muted when the server marks
                // the occupier muted or the mic preference is off. Example: occupierMuted false
                // with isMicEnabled false gives muted true. An update for another slot can only
                // force a mute when the mic is disabled; it never unmutes.
                if (ownSlotId != null) {
                    val updatedSlot = audioSlotUpdate.slot
                    if (updatedSlot != null && updatedSlot.id == ownSlotId) {
                        setSlotMuted(ownSlotId, updatedSlot.occupierMuted || !preferences.isMicEnabled)
                    } else if (!preferences.isMicEnabled) {
                        setSlotMuted(ownSlotId, true)
                    }
                }
                // Launched so the listener does not wait. The send to this default Channel
                // suspends until the eager shareIn collector takes the update.
                scopeProvider.scope.launch { slotUpdateChannel.send(audioSlotUpdate) }
            }
        }
    }

    // shareIn with Eagerly starts collecting at construction and hands each update to both
    // interactors. It keeps no replay, so a subscriber that starts late misses earlier updates.
    private val slotUpdateChannel = Channel<GroupAudioSlotUpdate>()
    private val slotUpdates = slotUpdateChannel.receiveAsFlow()
            .shareIn(scopeProvider.scope, SharingStarted.Eagerly)

    // On DISCONNECTED it tells every slot its connection was lost and sets wasDisconnected, which
    // the next resume() reports; other states are ignored.
    private val socketStateListener = ConnectionStateListener { socketState: ConnectionState, _: Int ->
        if (socketState == ConnectionState.DISCONNECTED) {
            Logger.debug(TAG, "group audio: V3 DISCONNECTED")
            onDisconnected()
            wasDisconnected = true
        }
    }

    // Guards the comparison and assignment of currentProfile in updateAudioProfile and the
    // reputation check in takeSlot.
    private val profileLock = Any()
    // Guarded by slotsLock. It is sorted by id when filled and reordered only by swapSlots, and
    // each slot's index chooses its entertainer theme.
    private val audioSlots: MutableList<AudioSlotImpl> = ArrayList()
    private val slotsLock = Any()

    // The latest Group from groupRepo; null until the first emission for a group. It is not reset
    // when the group changes.
    private val groupFlow = MutableStateFlow<Group?>(null)

    // True from joinStage until shutdownAllSlots; most callbacks check it before acting.
    val isActive = MutableLiveData<Boolean>()
    // One-shot events that ask the UI to open a slot's menu; also shared with each AudioSlotImpl.
    val slotOptions = MutableLiveData<SingleEvent<AudioSlotClickInfo>>()
    // User-facing messages, written through postMessage and also shared with each AudioSlotImpl.
    val messages = MutableLiveData<SingleEvent<String>>()

    // Emits the current time every second, forever, separately for each collector. It keeps
    // raiseHandMessage's countdown ticking while that LiveData is observed.
    private val clockFlow: Flow<Instant> = flow {
        while (true) {
            emit(Instant.now())
            delay(1000L)
        }
    }

    // The user's capabilities in the current group, or a single null while no group is known.
    private val membershipFlow = groupFlow.flatMapLatest { group ->
        if (group == null) flowOf(null) else groupListRepo.myCapabilitiesInGroupFlow(group.id)
    }

    // Because of filterNotNull and combine, nothing is emitted until a non-null group and a value
    // from each of the other two flows have arrived.
    private val permissionsFlow: Flow<GroupMessagePermissions> =
            combine(loggedInUser.observeUpdates(), groupFlow.filterNotNull(), membershipFlow) { subscriber, group, membership ->
                GroupMessagePermissions(group, subscriber, membership)
            }

    // True while either the slot list or the theme is loading; recomputed by updateLoading
    // whenever either source changes.
    val isLoading = MediatorLiveData<Boolean>()
    // The published slot view models. They are replaced on the main thread by onSlotsListFilled
    // and cleared by joinStage.
    val slots = MutableLiveData<List<AudioSlot>>()

    // The server's raw slot models. A NORMAL fill replaces the whole list and each slot update
    // patches one entry; the list is exposed read-only as eventFlow.
    private val groupAudioSlotsFlow = MutableStateFlow<List<GroupAudioSlot>>(emptyList())
    override val eventFlow: StateFlow<List<GroupAudioSlot>> = groupAudioSlotsFlow.asStateFlow()

    val consumerCount = MutableLiveData<Int>()
    val broadcasterCount = MutableLiveData<Int>()
    // Posted from audioRouteListener, which may run off the main thread.
    val selectedAudioDevice = MutableLiveData<AudioDeviceType>()
    val audioDeviceDialogEvent = MutableLiveData<UnitEvent>()
    // The two loading sources that isLoading combines.
    private val slotsLoading = MutableLiveData<Boolean>()
    private val themeLoading = MutableLiveData<Boolean>()

    // True when any slot is reserved for the logged-in user; it is passed to the slot menu helper.
    private val hasReservation = MutableStateFlow(false)
    // Started during construction. It depends on groupAudioSlotsFlow and scopeProvider already
    // being set, since property initialisers run in declaration order.
    private var reservationObserverJob: Job? = observeSlotsForReservation()

    // Hidden while the user holds a reservation. Otherwise it is shown to non-broadcasters, and to
    // stage managers even while they broadcast, as long as the user is a legit member of the
    // current group. isBroadcastingFlow is read as a plain value, not combined, so its changes
    // show only at the next emission of the other inputs. Example: a manager who is broadcasting,
    // has no reservation and is a member sees true.
    val raiseHandVisible: LiveData<Boolean> =
            combine(groupAudioSlotsFlow, loggedInUser.observeUpdates(), permissionsFlow) { slots, subscriber, permissions ->
                val reservedSlot = slots.firstOrNull { it.reservedOccupierId == subscriber.id }
                if (reservedSlot == null && (!isBroadcastingFlow.value || permissions.canManageStage())) {
                    val currentGroupId = groupId
                    currentGroupId != null && groupListRepo.isLegitMember(currentGroupId)
                } else {
                    false
                }
            }.asLiveData()

    // The raise-hand button's icon: raise the hand, or cancel the user's open request.
    val raiseHandIcon: LiveData<CompletionMode> =
            combine(audioRequests, loggedInUser.observeUpdates()) { requests, subscriber -> RaiseHandIconState()(requests, subscriber) }.asLiveData()

    // Non-managers see the countdown to their slot reservation's expiry, or else an empty string
    // when they have no request, or else the "expires in" text for their request. Managers see the
    // number of open requests. Seconds are whole and clamped at zero. Example: 90,400 ms left
    // gives 90 s, shown as "01:30"; a past expiry shows "00:00".
    val raiseHandMessage: LiveData<String> =
            combine(audioRequests, groupAudioSlotsFlow, permissionsFlow, loggedInUser.observeUpdates(), clockFlow) { requests, slots, permissions, subscriber, now ->
                if (!permissions.canManageStage()) {
                    val request = requests.firstOrNull { it.requester == subscriber.id }
                    val slot = slots.firstOrNull { it.reservedOccupierId == subscriber.id }
                    if (slot != null) {
                        // A reservation takes precedence over an open request.
                        DateUtils.formatElapsedTime(
                                Duration.between(now, slot.reservedExpiresAt).toMillis().coerceAtLeast(0L) / 1000)
                    } else if (request == null) {
                        ""
                    } else {
                        val secondsLeft = Duration.between(now, request.expiresAt).toMillis().coerceAtLeast(0L) / 1000
                        stringResolver.format(R.string.stage_request_expires_in, DateUtils.formatElapsedTime(secondsLeft))
                    }
                } else {
                    formatCount(requests.size)
                }
            }.asLiveData()

    // Only a successful login does anything: it triggers resync.
    private val loginListener = object : LoginListener {
        override fun onLoginStarted() {}

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            resync()
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {}
    }

    // Registers the socket, login, reset and slot-command listeners, merges the two loading
    // sources, and registers the close receiver as not exported. It then starts the long-lived
    // collectors. Finally it mirrors the broadcasting flag into the dialog queue and
    // recommendations, and reports whether every slot is empty.
    init {
        Logger.debug(TAG, "group audio: onInit()")
        webSocket.addStateListener(socketStateListener)
        loginController.addListener(loginListener)
        serverEventController.addResetListener { resync() }
        serverEventController.addListenerForCommand(ServerCommand.GROUP_AUDIO_SLOT_UPDATE, serverCommandListener)
        isLoading.addSource(slotsLoading) { updateLoading() }
        isLoading.addSource(themeLoading) { updateLoading() }
        ContextCompat.registerReceiver(application, closeReceiver, IntentFilter("audio_stage_close"), ContextCompat.RECEIVER_NOT_EXPORTED)
        broadcastTimerHandlerJob = handleBroadcastTimer()
        reservationCancellationJob = handleReservationCancellation()
        userRemovedJob = handleUserRemoved()
        isBroadcastingFlow
                .onEach { broadcasting ->
                    if (broadcasting) {
                        dialogQueue.enqueue(DialogQueueState.Broadcasting)
                    } else {
                        dialogQueue.removeState(DialogQueueState.Broadcasting)
                    }
                    recommendationsInteractor.setUserBroadcasting(broadcasting)
                }
                .launchIn(scopeProvider.scope)
        // none on an empty list is true, so an empty slot list reports all slots empty.
        eventFlow
                .onEach { slots ->
                    recommendationsInteractor.setAllSlotsEmpty(slots.none { it.occupierId != null })
                }
                .launchIn(scopeProvider.scope)
    }

    // When the keep-alive service binds, it stores the controller and tells it the current group.
    // Later group changes reach the controller through the groupId setter.
    private val serviceConnection = object : StageBinder.StageBinderConnection() {
        override fun onBinderConnected(audioNotificationController: StageGroupListener) {
            this@AudioStageInternalImpl.audioNotificationController = audioNotificationController
            val currentGroupId = groupId
            if (currentGroupId != null) {
                audioNotificationController.onGroupSelected(currentGroupId)
            }
        }
    }

    // Handed to audioWrapper.start in joinStage. Device changes are posted to selectedAudioDevice,
    // and a failed switch posts a message naming the device that failed.
    private val audioRouteListener = object : AudioRouteListener {
        override fun onDeviceChanged(selectedAudioDevice: AudioDeviceType, set: Set<AudioDeviceType>) {
            Logger.debug(TAG, "onAudioDeviceChanged: selected: $selectedAudioDevice  set: $set)")
            this@AudioStageInternalImpl.selectedAudioDevice.postValue(selectedAudioDevice)
        }

        override fun onDeviceSwitchFailed(failedAudioDevice: AudioDeviceType, selectedAudioDevice: AudioDeviceType, set: Set<AudioDeviceType>) {
            Logger.debug(TAG, "onAudioDeviceChangeFailed: failed: $failedAudioDevice  selected: $selectedAudioDevice  set: $set)")
            val labelRes = failedAudioDevice.getAudioRouteNameResource()
            postMessage(stringResolver.format(R.string.audio_device_change_failed, stringResolver.getString(labelRes)))
        }
    }

    // Resolves strings from the application's resources; also handed to each AudioSlotImpl.
    private val stringResolver = object : StringResolver {
        override fun format(resId: Int, vararg formatArgs: Any): String {
            return application.getString(resId, *formatArgs)
        }

        override fun getString(resId: Int): String {
            return application.getString(resId)
        }
    }

    // Elapsed time of the user's current broadcast; reset to Duration.ZERO when the timer stops.
    val broadcastDuration = MutableLiveData<Duration?>()

    // Receives focus changes through the listener that audioFocusHelper builds from it.
    private val audioFocusAwarePlayer = object : AudioFocusAwarePlayer {
        // Disconnects every slot but keeps it in the list, so resume() can reconnect the same
        // objects. The broadcasting flag is cleared on the main thread.
        override fun pause() {
            Logger.debug(TAG, "group audio: AudioFocusAwarePlayer: pause()")
            isPaused = true
            synchronized(slotsLock) {
                for (audioSlot in audioSlots) {
                    audioSlot.disconnect()
                }
            }
            postOnMain { isBroadcastingFlow.value = false }
        }

        // Applies the same volume to every slot, converted to Double.
        override fun setVolume(volume: Float) {
            Logger.debug(TAG, "group audio: AudioFocusAwarePlayer: setVolume($volume)")
            synchronized(slotsLock) {
                for (audioSlot in audioSlots) {
                    audioSlot.setVolume(volume.toDouble())
                }
            }
        }

        override fun isPlaying(): Boolean {
            Logger.debug(TAG, "group audio: AudioFocusAwarePlayer: isPlaying()")
            return isActive.value ?: false
        }

        // Acts only while the stage is active. It clears the pause, requests a RESUME slot list
        // that reports whether the socket dropped meanwhile, and then resets that flag. The
        // response is handled by initSlotsList's RESUME branch.
        override fun resume() {
            Logger.debug(TAG, "group audio: AudioFocusAwarePlayer: resume()")
            val currentGroupId = groupId
            if (currentGroupId != null && isActive.value == true) {
                isPaused = false
                audioCommands.refreshSlotList(currentGroupId, ConnectionReason.RESUME, wasDisconnected, slotsResponseCallback)
                wasDisconnected = false
            }
        }

        // Clears the pause before the posted shutdown runs.
        override fun stop() {
            Logger.debug(TAG, "group audio: AudioFocusAwarePlayer: stop()")
            isPaused = false
            // shutdownAllSlots() touches LiveData with setValue, so it is posted to the main thread.
            postOnMain { shutdownAllSlots() }
        }
    }

    // Built once; the same instance is passed to requestAudioFocus in resetStage and to
    // abandonAudioFocus in shutdownAllSlots.
    private val audioFocusRequest = AudioFocusRequest.Builder(1)
            .setOnAudioFocusChangeListener(audioFocusHelper.createFocusChangeListener(audioFocusAwarePlayer))
            .setAudioAttributes(AudioAttributesCompat.Builder().setUsage(1).setContentType(2).build())
            .setAcceptsDelayedFocusGain(false)
            .setWillPauseWhenDucked(false)
            .build()

    // Starts the duration timer when broadcasting begins and stops it when it ends. StateFlow
    // emits only changed values, so repeating the same value does not restart the timer.
    private fun handleBroadcastTimer(): Job {
        return isBroadcastingFlow
                .onEach { broadcasting ->
                    if (broadcasting) {
                        startBroadcastingDurationTimer()
                    } else {
                        stopBroadcastingDurationTimer()
                    }
                }
                .launchIn(scopeProvider.scope)
    }

    // Posts a message for a reservation Timeout or Cancelled outcome; any other outcome stays
    // silent.
    private fun handleReservationCancellation(): Job {
        return detectReservationExpirationInteractor.execute(slotUpdates, loggedInUser.observeUpdates())
                .onEach { reason ->
                    when (reason) {
                        WaitOutcome.Timeout -> postMessage(stringResolver.getString(R.string.stage_reservation_timeout))
                        WaitOutcome.Cancelled -> postMessage(stringResolver.getString(R.string.stage_reservation_cancelled))
                        else -> {}
                    }
                }
                .launchIn(scopeProvider.scope)
    }

    // Looks up both subscribers in the emitted pair and formats the message with the second name
    // first. Nothing is posted if either profile has no name.
    private fun handleUserRemoved(): Job {
        return detectUserRemovedInteractor.execute(slotUpdates)
                .onEach { ids ->
                    val firstName = (subscriberRepo.fetchProfile(ids.first) as Subscriber?)?.name
                    val secondName = (subscriberRepo.fetchProfile(ids.second) as Subscriber?)?.name
                    if (secondName != null && firstName != null) {
                        postMessage(stringResolver.format(R.string.stage_user_removed, secondName, firstName))
                    }
                }
                .launchIn(scopeProvider.scope)
    }

    // Runs under slotsLock, with one branch per reason. NORMAL builds slots only into an empty
    // list, which joinStage guarantees; a later NORMAL response for the same list is ignored.
    // RECONNECT and RESUME update only slots whose ids already exist and are skipped while paused.
    // Every branch ends with a click-info snapshot for the mute-others check, which runs outside
    // the lock.
    private fun initSlotsList(groupId: Long, reason: ConnectionReason, groupAudioSlots: List<GroupAudioSlot>) {
        val clickInfos = synchronized(slotsLock) {
            val localSlotsList = audioSlots
            when (reason) {
                ConnectionReason.NORMAL -> if (localSlotsList.isEmpty()) {
                    Logger.debug(TAG, "group audio: filling empty slots list")
                    slotsActivityJob?.cancel()
                    slotsActivityJob = null
                    var activityFlow: Flow<Boolean> = flowOf(false)
                    // Sorting by id fixes the order, and so which entertainer theme each index
                    // receives.
                    for (slot in groupAudioSlots.sortedWith(compareBy { it.id })) {
                        Logger.debug(TAG, "group audio: slot add $slot")
                        val audioSlot = AudioSlotImpl(mainHandler, webRtcClientFactory, subscriberRepo, groupRepo,
                                groupMemberListRepo, audioCommands, analytics, charmRepo, stringResolver, groupId,
                                slotOptions, messages, loggedInUser.observeUpdates())
                        audioSlot.updateSlot(slot)
                        localSlotsList.add(audioSlot)
                        // Builds an OR over every slot's isBroadcasting. Example: slots emitting
                        // false, true, false give true. With no slots, flowOf(false) keeps it
                        // false.
                        activityFlow = combine(activityFlow, audioSlot.isBroadcasting) { active, slotActive -> active || slotActive }
                    }
                    slotsActivityJob = activityFlow
                            .onEach { active -> slotsActive.setValue(active) }
                            .launchIn(scopeProvider.scope)
                    // A copy, so the main-thread publish works on a fixed list even if audioSlots
                    // changes before the post runs.
                    val publishedSlots = localSlotsList.toList()
                    mainHandler.post { onSlotsListFilled(publishedSlots, groupAudioSlots) }
                }
                ConnectionReason.RECONNECT -> {
                    Logger.debug(TAG, "group audio: received slots list for v3 RECONNECT")
                    if (!isPaused) {
                        Logger.debug(TAG, "group audio: updating slots list for v3 RECONNECT")
                        for (slot in groupAudioSlots) {
                            audioSlots.firstOrNull { it.id == slot.id }?.updateForReconnect(slot)
                        }
                        isBroadcastingFlow.value = currentUserSlotId() != null
                    }
                }
                // After the slots reconnect, audioWrapper.resume() runs 500 ms later on the main
                // thread.
                ConnectionReason.RESUME -> {
                    Logger.debug(TAG, "group audio: received slots list for RESUME")
                    if (!isPaused) {
                        Logger.debug(TAG, "group audio: updating slots list for RESUME")
                        for (slot in groupAudioSlots) {
                            audioSlots.firstOrNull { it.id == slot.id }?.onReconnected(slot)
                        }
                        postOnMainDelayed(500L) { audioWrapper.resume() }
                        isBroadcastingFlow.value = currentUserSlotId() != null
                    }
                }
                else -> {}
            }
            audioSlots.mapNotNull { it.clickInfo }
        }
        scopeProvider.scope.launch { refreshMuteOthersEnabled(clickInfos) }
    }

    // Runs on the main thread. It publishes the slots, replaces the raw list, and reapplies the
    // last theme so the new slots receive their entertainer themes.
    private fun onSlotsListFilled(localSlotsList: List<AudioSlotImpl>, groupAudioSlots: List<GroupAudioSlot>) {
        slots.setValue(localSlotsList)
        groupAudioSlotsFlow.value = groupAudioSlots
        val theme = venueTheme
        if (theme != null) {
            applyVenueTheme(theme)
        }
    }

    // Does nothing without a groupId. It marks the stage active, clears the slot lists, starts
    // audio routing and requests a NORMAL slot list. It binds the keep-alive service only when it
    // is not bound yet.
    private fun joinStage() {
        val currentGroupId = groupId ?: return
        isActive.setValue(true)
        synchronized(slotsLock) {
            audioSlots.clear()
            slots.setValue(audioSlots.toList())
            groupAudioSlotsFlow.value = emptyList()
        }
        slotsLoading.setValue(true)
        audioWrapper.start(audioRouteListener)
        audioCommands.refreshSlotList(currentGroupId, ConnectionReason.NORMAL, true, slotsResponseCallback)
        if (stageEntrySource == StageEntrySource.GroupChat) {
            recommendationsInteractor.setSelectedGroup(currentGroupId)
        }
        if (audioNotificationController == null) {
            KeepAudioAliveService.startAndBind(application, serviceConnection)
        }
    }

    // Matches the group only; isStageActiveFor also requires the stage to be active.
    private fun isCurrentGroup(receivedGroupId: Long): Boolean {
        val currentGroupId = groupId
        return currentGroupId != null && currentGroupId == receivedGroupId
    }

    private fun isStageActiveFor(receivedGroupId: Long): Boolean {
        if (isActive.value == true) {
            val currentGroupId = groupId
            if (currentGroupId != null && currentGroupId == receivedGroupId) {
                return true
            }
        }
        return false
    }

    override fun removeSlot(slotId: Int) {
        findSlot(slotId)?.stopBroadcast()
    }

    private fun muteSlot(slotId: Int) {
        findSlot(slotId)?.muteOccupier()
    }

    // The user id is read again at each slot-list emission; a change of user on its own does not
    // re-emit.
    private fun observeSlotsForReservation(): Job {
        return groupAudioSlotsFlow
                .map { slots -> slots.any { it.reservedOccupierId == loggedInUser.observeUpdates().value.id } }
                .onEach { reserved -> hasReservation.value = reserved }
                .launchIn(scopeProvider.scope)
    }

    // Slots stay in the list; reconnection comes later through a RECONNECT or RESUME slot list.
    private fun onDisconnected() {
        synchronized(slotsLock) {
            for (audioSlot in audioSlots) {
                audioSlot.onConnectionLost()
            }
        }
    }

    // Called on login success and on server reset. It requests a RECONNECT list only when the
    // stage is active and not paused, and clears wasDisconnected because that refresh covers the
    // drop. It then restarts any of the four long-lived collectors whose Job is missing or
    // cancelled; a Job that completed normally is not restarted.
    private fun resync() {
        val currentGroupId = groupId
        if (currentGroupId != null && isActive.value == true && !isPaused) {
            wasDisconnected = false
            audioCommands.refreshSlotList(currentGroupId, ConnectionReason.RECONNECT, true, slotsResponseCallback)
        }
        val timerHandlerJob = broadcastTimerHandlerJob
        if (timerHandlerJob == null || timerHandlerJob.isCancelled) {
            broadcastTimerHandlerJob = handleBroadcastTimer()
        }
        val cancellationJob = reservationCancellationJob
        if (cancellationJob == null || cancellationJob.isCancelled) {
            reservationCancellationJob = handleReservationCancellation()
        }
        val removedJob = userRemovedJob
        if (removedJob == null || removedJob.isCancelled) {
            userRemovedJob = handleUserRemoved()
        }
        val reservationJob = reservationObserverJob
        if (reservationJob == null || reservationJob.isCancelled) {
            reservationObserverJob = observeSlotsForReservation()
        }
    }

    // Posts false when no group is known yet. Otherwise it posts whether any actionable click info
    // offers R.id.muteSlot. It uses postValue because it runs in coroutines.
    private suspend fun refreshMuteOthersEnabled(clickInfos: List<AudioSlotClickInfo>) {
        val enabledLive = muteOthersEnabled
        val group = groupFlow.value
        if (group == null) {
            enabledLive.postValue(false)
            return
        }
        val anyMutable = clickInfos.any { clickInfo ->
            AudioSlotMenuHelper.isActionableSlotClick(clickInfo)
                    && getSlotMenuItems(clickInfo, group).contains(R.id.muteSlot)
        }
        enabledLive.postValue(anyMutable)
    }

    // The snapshot is taken under the lock and the check runs after it, because getSlotMenuItems
    // suspends and Kotlin forbids suspending inside synchronized.
    private suspend fun refreshMuteOthersEnabledFromSlots() {
        val clickInfos = synchronized(slotsLock) {
            audioSlots.mapNotNull { it.clickInfo }
        }
        refreshMuteOthersEnabled(clickInfos)
    }

    // Example: slots loaded (false) while the theme is still loading (true) gives true.
    private fun updateLoading() {
        isLoading.setValue(slotsLoading.value == true || themeLoading.value == true)
    }

    private fun leaveSlot(slotId: Int) {
        findSlot(slotId)?.leave()
    }

    private fun postOnMain(action: () -> Unit) {
        mainHandler.post { action() }
    }

    // The stage-wide values are reset only for a different theme, but entertainer themes are
    // always applied by index. Slots beyond the number of entertainers keep their current theme.
    private fun applyVenueTheme(theme: VenueTheme) {
        if (venueTheme != theme) {
            venueTheme = theme
            stageWidth.setValue(theme.stage.maxWidth)
            // Screen width in pixels divided by density gives the width in dp, which is compared
            // with maxWidth.
            stageScale.setValue(Math.min(1.0f,
                    application.resources.displayMetrics.widthPixels / application.resources.displayMetrics.density
                            / theme.stage.maxWidth))
            themeBackground.setValue(theme.stage.backgroundUri)
            themeOverlay.setValue(theme.stage.leftTrimUri)
            themeForeground.setValue(theme.stage.rightTrimUri)
            stageLeftPadding.setValue(theme.stage.leftPadding)
            stageRightPadding.setValue(theme.stage.rightPadding)
        }
        synchronized(slotsLock) {
            slots.value?.forEachIndexed { index, audioSlot ->
                val slotTheme = theme.entertainers.elementAtOrNull(index)
                if (slotTheme != null) {
                    audioSlot.applyEntertainerTheme(slotTheme)
                }
            }
        }
    }

    private fun postOnMainDelayed(delayMillis: Long, action: () -> Unit) {
        mainHandler.postDelayed({ action() }, delayMillis)
    }

    // The first value is posted after one second, then once per second. When the elapsed time
    // reaches 24 hours, startedAt is reset but that tick still posts the full duration. Example:
    // 24 h 00 m 01 s is posted, and the next tick shows about one second.
    private fun startBroadcastingDurationTimer() {
        stopBroadcastingDurationTimer()
        broadcastTimerJob = scopeProvider.scope.launch {
            var startedAt = Instant.now()
            delay(1000L)
            while (true) {
                val duration = Duration.between(startedAt, Instant.now())
                // Restart the count once a full day has been shown
                duration.toKotlinDuration().toComponents { hours, _, _, _ ->
                    if (hours >= 24L) {
                        startedAt = Instant.now()
                    }
                }
                broadcastDuration.postValue(duration)
                delay(1000L)
            }
        }
    }

    // Uses setValue, so callers must be on the main thread; startBroadcastingDurationTimer calls
    // it first to cancel any running timer.
    private fun stopBroadcastingDurationTimer() {
        broadcastDuration.setValue(Duration.ZERO)
        broadcastTimerJob?.cancel()
        broadcastTimerJob = null
    }

    override fun setActiveSlot(slotId: Int) {
        findSlot(slotId)?.lock()
    }

    private fun unlockSlot(slotId: Int) {
        findSlot(slotId)?.unlock()
    }

    // The comparison runs under profileLock. stageDisabled means the previous profile was enabled
    // and the new one is not; stageChanged means this is the first profile or the stageId differs,
    // and a disable takes precedence. Example: previous enabled with stageId 7 and new disabled
    // shuts down with a message; new enabled with stageId 9 fetches theme 9.
    private fun updateAudioProfile(profile: GroupAudioProfile) {
        var stageDisabled = false
        var stageChanged = false
        synchronized(profileLock) {
            if (profile != currentProfile) {
                val previous = currentProfile
                stageDisabled = previous != null && previous.enabled == true && profile.enabled != true
                stageChanged = previous == null || previous.stageId != profile.stageId
                currentProfile = profile
                audioProfile.setValue(profile)
                stageEnabled.setValue(profile.enabled)
            }
        }
        if (stageDisabled) {
            postOnMain {
                shutdownAllSlots()
                postMessage(stringResolver.getString(R.string.stage_disabled))
            }
        } else if (stageChanged) {
            // Detaching the old source first keeps a late emission from the previous stage's theme
            // from being applied.
            venueThemeSource = null
            val stageId = profile.stageId
            if (stageId != null && stageId != 0L) {
                themeLoading.setValue(true)
                scopeProvider.scope.launch {
                    val theme = venueThemeRepository.getVenueTheme(stageId)
                    // A theme fetched for a stage that is no longer current is dropped.
                    if (currentProfile?.stageId != stageId) return@launch
                    // Wraps the result in a one-value LiveData so venueThemeObserver's ERROR and
                    // SUCCESS branches handle it, including the fallback to the default theme.
                    venueThemeSource = if (theme == null) {
                        MutableLiveData(StatefulResource<VenueTheme?>(ResourceState.ERROR, null))
                    } else {
                        MutableLiveData(StatefulResource<VenueTheme?>(ResourceState.SUCCESS, theme))
                    }
                }
            } else {
                themeLoading.setValue(false)
                applyVenueTheme(defaultVenueThemeProvider.createStage())
            }
        }
    }

    private fun updateAudioCount(count: GroupAudioCount) {
        consumerCount.setValue(count.consumerCount)
        broadcasterCount.setValue(count.broadcasterCount)
    }

    // Only the lookup is locked; callers use the returned slot after the lock is released.
    private fun findSlot(slotId: Int): AudioSlotImpl? {
        synchronized(slotsLock) {
            return audioSlots.firstOrNull { it.id == slotId }
        }
    }

    // Returns false when the slot is missing or has no avatar info. Otherwise it cancels the
    // reservation for that avatar's user id and returns true.
    override suspend fun occupySlot(audioSlotId: Int): Boolean {
        val audioSlot = findSlot(audioSlotId) ?: return false
        val reservedUser = audioSlot.avatarInfo.value ?: return false
        audioSlot.cancelReservation(reservedUser.id)
        return true
    }

    // The id of the first slot whose occupier is the logged-in user, or null when the user holds
    // no slot.
    fun currentUserSlotId(): Int? {
        synchronized(slotsLock) {
            return audioSlots.firstOrNull { it.clickInfo?.occupierId == loggedInUser.observeUpdates().value.id }?.id
        }
    }

    // A user id of -1 gets no menu items. Otherwise the helper also receives the broadcasting,
    // reservation and paused flags.
    override suspend fun getSlotMenuItems(clickInfo: AudioSlotClickInfo, group: Group): Set<Int> {
        val subscriber = loggedInUser.observeUpdates().value
        if (subscriber.id != -1L) {
            return AudioSlotMenuHelper.getStageSlotMenuItemStates(group, subscriber, groupMemberListRepo, groupListRepo,
                    subscriberRepo, clickInfo, isBroadcastingFlow.value, hasReservation.value, isPaused)
        }
        return emptySet()
    }

    override fun setSlotMuted(slotId: Int, muted: Boolean) {
        findSlot(slotId)?.isMicMuted = muted
    }

    // Ignored while the stage is already active. Only when focus is granted is the session scope
    // reset and the stage joined; a denial posts a message.
    override fun resetStage() {
        if (isActive.value ?: false) {
            Logger.warn(TAG, "start called when stage already active - ignoring")
        } else if (audioFocusHelper.requestAudioFocus(audioFocusRequest)) {
            stageSessionOwner.resetScope()
            joinStage()
        } else {
            postMessage(stringResolver.getString(R.string.stage_audio_focus_denied))
        }
    }

    // The group is read inside the coroutine. A GroupEventException's message is shown to the
    // user.
    fun onConfirmWithdraw() {
        scopeProvider.scope.launch {
            val currentGroupId = groupId ?: return@launch
            try {
                raiseHandsCommands.removeUserFromAudioRequests(currentGroupId)
            } catch (e: GroupEventException) {
                postMessage(e.message)
                Logger.error(TAG, "Failed to raise hand", e)
            }
        }
    }

    fun onSlotConnectionStateChanged(slotId: Int, state: Int) {
        findSlot(slotId)?.setInputChannel(state)
    }

    // True when the slot exists and reserveSlotFor returns non-null.
    override suspend fun reserveSlot(audioSlotId: Int, reserverId: Long): Boolean {
        return findSlot(audioSlotId)?.reserveSlotFor(reserverId) != null
    }

    // Snapshots the click infos under the lock, keeps the actionable ones, then keeps those whose
    // menu offers muteSlot and mutes each through canOpenSlotMenu. Example: five actionable slots,
    // three of which offer mute, give MuteOthersResult(5, 3).
    suspend fun muteOtherSlots(group: Group): MuteOthersResult {
        val clickInfos = synchronized(slotsLock) {
            audioSlots.mapNotNull { it.clickInfo }
        }
        val mutableSlots = clickInfos.filter { AudioSlotMenuHelper.isActionableSlotClick(it) }
        val slotsToMute = mutableSlots.filter { getSlotMenuItems(it, group).contains(R.id.muteSlot) }
        for (clickInfo in slotsToMute) {
            canOpenSlotMenu(R.id.muteSlot, clickInfo.slotId)
        }
        return MuteOthersResult(mutableSlots.size, slotsToMute.size)
    }

    // Runs the action for a menu id and returns true, including for unknown ids, which are only
    // logged. Only R.id.audioSlotMenu returns a real answer.
    override fun canOpenSlotMenu(audioSlotMenuId: Int, audioSlotId: Int): Boolean {
        when (audioSlotMenuId) {
            R.id.joinSlot -> takeSlot(audioSlotId)
            R.id.action_leave_slot -> leaveSlot(audioSlotId)
            R.id.muteSlot -> muteSlot(audioSlotId)
            R.id.enableSlot -> unlockSlot(audioSlotId)
            R.id.removeFromSlot -> removeSlot(audioSlotId)
            R.id.disableSlot -> setActiveSlot(audioSlotId)
            R.id.unmuteSlot -> findSlot(audioSlotId)?.unmuteOccupier()
            // A tap on one's own seat: its menu opens while she holds it.
            R.id.audioSlotMenu -> return currentUserSlotId() == audioSlotId
            else -> Logger.warn(TAG, "Unexpected menu item $audioSlotMenuId")
        }
        return true
    }

    // The scope is released and the slots shut down only while the stage is active, but the audio
    // manager is always stopped.
    override fun close() {
        if (!(isActive.value ?: false)) {
            Logger.warn(TAG, "stop called when stage inactive - ignoring")
        } else {
            stageSessionOwner.releaseScope()
            shutdownAllSlots()
        }
        audioWrapper.stopManager()
    }

    fun selectedAudioDeviceLabel(): Int {
        return audioWrapper.getActiveDeviceType().getAudioRouteNameResource()
    }

    // Because the groupId setter ignores an unchanged value, reopening the same group only updates
    // the entry source.
    override fun openStage(id: Long?, source: StageEntrySource) {
        stageEntrySource = source
        groupId = id
    }

    override fun setSlotGain(slotId: Int, gain: Float) {
        findSlot(slotId)?.setInputGain(gain)
    }

    // Needs a group and a non-negative user id, and the minimum reputation defaults to 0. A slot
    // reserved for the user skips the reputation check. If the check fails, the message is posted
    // even when the slot is missing. Example: minRepLevel 10, an unreserved slot and a user who
    // does not qualify post a message containing "10".
    fun takeSlot(slotId: Int) {
        val currentGroupId = groupId
        val subscriber = loggedInUser.observeUpdates().value
        if (currentGroupId != null && subscriber.id >= 0L) {
            val reputation = subscriber.reputation
            val minRepLevel = currentProfile?.minRepLevel ?: 0
            synchronized(profileLock) {
                val meetsReputation = AudioSlotMenuHelper.canRequestSlot(currentGroupId, minRepLevel,
                        subscriber.id, reputation, groupMemberListRepo)
                val audioSlot = findSlot(slotId)
                if (audioSlot?.isReservedForMe?.value != true && !meetsReputation) {
                    postMessage(stringResolver.format(R.string.stage_min_reputation, minRepLevel.toString()))
                } else if (audioSlot != null) {
                    audioSlot.take()
                }
            }
        }
    }

    override fun setSlotVolume(slotId: Int, volume: Float) {
        findSlot(slotId)?.setOutputGain(volume)
    }

    // Returns the slot's audioLevel, or a new empty MutableLiveData when the slot is missing, cast
    // to the declared type.
    @Suppress("UNCHECKED_CAST")
    override fun getSlotUser(slotId: Int) = (findSlot(slotId)?.audioLevel ?: MutableLiveData<Float>()) as LiveData<AudioSlot?>

    // Takes the first combined value, so it waits until permissionsFlow has emitted for a loaded
    // group. Managers open the admin screen for a positive group id. Users with an open request
    // get the withdraw event; everyone else gets the request event.
    fun onRaiseHand() {
        scopeProvider.scope.launch {
            val action = combine(permissionsFlow, audioRequests, loggedInUser.observeUpdates()) { permissions, requests, subscriber ->
                when {
                    permissions.canManageStage() -> RaiseHandAction.ADMIN
                    requests.any { it.requester == subscriber.id } -> RaiseHandAction.CANCEL
                    else -> RaiseHandAction.REQUEST
                }
            }.first()
            when (action) {
                RaiseHandAction.ADMIN -> {
                    val currentGroupId = groupId
                    if (currentGroupId != null && currentGroupId > 0L) {
                        StageAdminActivity.launch(application, currentGroupId)
                    }
                }
                RaiseHandAction.CANCEL -> withdrawRequestEvent.setValue(UnitEvent())
                RaiseHandAction.REQUEST -> requestMicEvent.setValue(UnitEvent())
            }
        }
    }

    // Audio is stopped and the flags cleared only while the stage is active. The manager is always
    // stopped, the recommended group cleared and every slot released, although the slots stay in
    // audioSlots. Focus is abandoned and the service unbound only when asked, and unbinding also
    // needs a bound controller.
    override fun shutdownAllSlots(abandonFocus: Boolean, unbindService: Boolean) {
        if (isActive.value == true) {
            audioWrapper.stop()
            isBroadcastingFlow.value = false
            isPaused = false
            isActive.setValue(false)
        }
        audioWrapper.stopManager()
        recommendationsInteractor.setSelectedGroup(null)
        synchronized(slotsLock) {
            for (audioSlot in audioSlots) {
                audioSlot.release()
            }
        }
        if (abandonFocus) {
            audioFocusHelper.abandonAudioFocus(audioFocusRequest)
        }
        if (unbindService && audioNotificationController != null) {
            audioNotificationController = null
            application.unbindService(serviceConnection)
        }
    }

    // The read-only state (AudioStageState) over the stage's own values.
    override val connectionState = isActive.untyped()
    // Each of these exposes one of this class's LiveData values unchanged through untyped().
    override val loadingState = isLoading.untyped()
    override val errorState = slots.untyped()
    override val stageTitle = raiseHandMessage.untyped()
    override val hostId = stageRightPadding.untyped()
    override val slotCount = stageWidth.untyped()
    override val speakerCount = broadcasterCount.untyped()
    override val listenerCount = themeBackground.untyped()
    override val micState = themeOverlay.untyped()
    override val muteState = muteOthersEnabled.untyped()
    override val handRaiseState = raiseHandVisible.untyped()
    override val sessionTime = themeForeground.untyped()
    override val participantCount = selectedAudioDevice.untyped()
    override val currentSpeaker = isLoading.untyped()
    override val speakerList = stageScale.untyped()
    override val groupName = raiseHandIcon.untyped()
    override val canInvite = stageLeftPadding.untyped()
    override val groupAudioState = audioProfile.untyped()
    override val slotMenuState = slotOptions.untyped()
    override val stageMessages = messages.untyped()

    override val slotStates: LiveData<List<AudioSlotState>> =
            groupAudioSlotsFlow.map { slots -> slots.map { AudioSlotState.of(it) } }.asLiveData()
    // Keeps the slot positions, with null for slots that have no occupier.
    override val speakerSlots: LiveData<List<AudioSlotState?>> =
            groupAudioSlotsFlow.map { slots -> slots.map { if (it.occupierId != null) AudioSlotState.of(it) else null } }.asLiveData()
    // Maps each slot id to whether the slot is reserved for someone.
    override val raisedHands: LiveData<Map<Int, Boolean>> =
            groupAudioSlotsFlow.map { slots -> slots.associate { it.id to (it.reservedOccupierId != null) } }.asLiveData()
    // Management permission takes precedence over broadcasting. Like permissionsFlow, it emits
    // only once a group is known.
    override val userRole: LiveData<StageUserRole> =
            combine(permissionsFlow, isBroadcastingFlow) { permissions, broadcasting ->
                when {
                    permissions.canManageStage() -> StageUserRole.ADMIN
                    broadcasting -> StageUserRole.BROADCASTER
                    else -> StageUserRole.LISTENER
                }
            }.asLiveData()
    // Each read builds a new LiveData holding a snapshot; it does not update afterwards. Slots
    // without a level map to 0.
    override val audioLevels: LiveData<Map<Int, Float>>
        get() = MutableLiveData(synchronized(slotsLock) { audioSlots.associate { it.id to (it.audioLevel.value ?: 0f) } })
    // The user's own slot's audioLevel, or a fixed 0 when the user holds no slot.
    override val micLevel: LiveData<Float>
        get() = currentUserSlotId()?.let { findSlot(it)?.audioLevel } ?: MutableLiveData(0f)
    // A copy taken under the lock.
    override val slotList: List<AudioSlot>
        get() = synchronized(slotsLock) { audioSlots.toList() }
    override val slotCountValue: Int
        get() = slotList.size
    override val focusedSlotId: Int?
        get() = currentUserSlotId()
    override val isStageActive: Boolean
        get() = isActive.value == true

    // Each call builds a new LiveData, and nothing is emitted while the slot id is absent.
    override fun getSlotState(slotId: Int): LiveData<AudioSlotState> =
            groupAudioSlotsFlow.map { slots -> slots.firstOrNull { it.id == slotId } }.filterNotNull().map { AudioSlotState.of(it) }.asLiveData()

    // A slot's menu opens only when it offers the user something.
    override suspend fun onSlotClicked(clickInfo: AudioSlotClickInfo, group: Group) {
        if (getSlotMenuItems(clickInfo, group).isNotEmpty()) {
            slotOptions.postValue(SingleEvent(clickInfo))
        }
    }

    // Returns the active flag right after resetStage. It is false when focus was denied, and true
    // when the stage was already active, because resetStage then changes nothing.
    override suspend fun joinStage(group: Group): Boolean {
        openStage(group.id, StageEntrySource.GroupChat)
        resetStage()
        return isActive.value == true
    }

    // The user leaves the slot he broadcasts from and goes on listening.
    override fun leaveStage() {
        currentUserSlotId()?.let { leaveSlot(it) }
    }

    // Ending the stage stops every broadcast on it.
    override fun stopAllSlots() {
        // Occupied slots are picked under the lock, and stopBroadcast is called on each after the
        // lock is released.
        synchronized(slotsLock) { audioSlots.filter { it.clickInfo?.occupierId != null } }.forEach { it.stopBroadcast() }
    }

    // The user's broadcast moves to another open slot.
    override fun moveSlot(fromSlotId: Int, toSlotId: Int) {
        // Acts only when the user holds fromSlotId. The user leaves before taking, so if takeSlot
        // refuses, for example on reputation, the user ends up with no slot.
        if (currentUserSlotId() == fromSlotId) {
            leaveSlot(fromSlotId)
            takeSlot(toSlotId)
        }
    }

    // Two slots change places on the stage (and so their venue themes).
    override fun swapSlots(firstSlotId: Int, secondSlotId: Int) {
        // Reorders audioSlots only; groupAudioSlotsFlow keeps its order. Unknown ids leave the
        // list unchanged. The republish reapplies the theme, so each slot gets the entertainer
        // theme of its new index.
        synchronized(slotsLock) {
            val first = audioSlots.indexOfFirst { it.id == firstSlotId }
            val second = audioSlots.indexOfFirst { it.id == secondSlotId }
            if (first < 0 || second < 0) return
            java.util.Collections.swap(audioSlots, first, second)
        }
        postOnMain { onSlotsListFilled(synchronized(slotsLock) { audioSlots.toList() }, groupAudioSlotsFlow.value) }
    }

    // The stage bar's audio route button: it joins the stage, and on the joined stage picks the audio device.
    override fun startStage() = if (isStageActive) showAudioDeviceDialog() else resetStage()

    // The stage bar's hand button.
    override fun disconnect() = onRaiseHand()

    // A plain unchecked cast; the values are not converted.
    @Suppress("UNCHECKED_CAST")
    private fun <T> LiveData<T>.untyped() = this as LiveData<Any>

    // Safe to call from any thread. Because it uses postValue, several posts before the main
    // thread runs deliver only the last message.
    fun postMessage(message: String) {
        messages.postValue(SingleEvent(message))
    }

    override fun updateSlotSong(slotId: Int, audioDetails: MusicRowViewModelImpl.AudioChunk) {
        findSlot(slotId)?.playDeckAudio(audioDetails)
    }

    fun onSlotIceStateChanged(slotId: Int, state: Int) {
        findSlot(slotId)?.setOutputChannel(state)
    }

    fun slotDeckState(slotId: Int) = findSlot(slotId)?.audioMeterLevel

    // Acts only when the profile is enabled. It shuts down while abandoning focus but keeping the
    // service bound, applies the profile and count, switches to the profile's group, and starts
    // the stage again.
    override fun updateGroupAudio(profile: GroupAudioProfile, count: GroupAudioCount) {
        if (profile.enabled == true) {
            shutdownAllSlots(true, false)
            updateAudioProfile(profile)
            if (count != null) {
                updateAudioCount(count)
            }
            groupId = profile.id
            resetStage()
        }
    }

    // The group is read again inside the coroutine. A null response is only logged, while a
    // GroupEventException's message is shown to the user.
    fun onConfirmRequestMic() {
        val currentGroupId = groupId
        if (currentGroupId != null) {
            analytics.leaveGroup(currentGroupId)
        }
        scopeProvider.scope.launch {
            val requestGroupId = groupId ?: return@launch
            try {
                val response = raiseHandsCommands.addUserToAudioRequests(requestGroupId)
                if (response != null) {
                    Logger.debug(TAG, "Raise hand expires at: " + response.expiresAt)
                } else {
                    Logger.warn(TAG, "Failed to raise hand")
                }
            } catch (e: GroupEventException) {
                postMessage(e.message)
                Logger.error(TAG, "Failed to raise hand", e)
            }
        }
    }

    override fun applySlotAudio(slotId: Int, level: Float, ssrc: Int, updateAudioMeterLevel: (Any?) -> Unit) {
        findSlot(slotId)?.setAudioMeter(level, ssrc, updateAudioMeterLevel)
    }

    // True when any slot's click info has an occupier.
    fun hasAnyOccupant(): Boolean {
        synchronized(slotsLock) {
            return audioSlots.any { it.clickInfo?.occupierId != null }
        }
    }

    override fun updateSlotSound(slotId: Int, audioDetails: SoundAudioDetails) {
        findSlot(slotId)?.playAudio(audioDetails)
    }

    // The value is a label resource, which audioRouteFromResource turns back into a device.
    fun selectAudioDevice(value: Int) {
        audioWrapper.selectDevice(audioRouteFromResource(value))
    }

    // Labels of the devices audioWrapper currently offers, in its order.
    fun availableAudioDeviceLabels(): List<Int> {
        return audioWrapper.getAvailableDeviceTypes().map { it.getAudioRouteNameResource() }
    }

    override fun setListenVolume(slotId: Int, volume: Float) {
        findSlot(slotId)?.setMixGain(volume)
    }

    fun showAudioDeviceDialog() {
        audioDeviceDialogEvent.postValue(UnitEvent())
    }

    // Handles the "audio_stage_close" broadcast registered in init.
    private inner class EntertainerCloseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "audio_stage_close") {
                mainHandler.post {
                    // Posted to the main thread because shutdownAllSlots() and the preference change must not
                    // run on the receiver's thread; the stage preference is turned off before
                    // leaving.
                    preferences.isAutoPlay = false
                    shutdownAllSlots()
                }
            }
        }
    }

    // The three outcomes that onRaiseHand picks from the user's permissions and open requests.
    enum class RaiseHandAction {
        ADMIN,
        REQUEST,
        CANCEL
    }

    companion object {
        /**
         * The class's simple name, used as the log tag.
         */
        val TAG: String = AudioStageInternalImpl::class.java.simpleName
    }
}
