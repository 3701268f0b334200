/*
 * Drives one seat of a group audio stage: server slot snapshots passed to updateSlot become
 * per-state LiveData themes, occupier and reservation profiles, and a WebRTC session that either
 * sends the signed-in user's audio or plays the occupier's. updateSlot picks the locked, reserved,
 * open or occupied display, asks subscriberRepo for profiles, and opens a listening session when
 * the slot reports CONNECTED. connectBroadcaster and connectConsumer build the client; its offer
 * goes out through audioCommands, and the ResponseCallback fields apply the server's answer and
 * update loading and broadcast state. slotLock and webRtcLock guard the slot and the session
 * because server callbacks, coroutines and the main thread all reach them, which is why most state
 * is published with postValue. onConnectionLost and onReconnected bracket a dropped connection,
 * and release ends the session and the coroutine scope.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import app.analytics.InfoSheetCallbacks
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import audio.AudioCommands
import com.norverex.android.R
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupAudioBroadcastRequest
import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest
import com.norverex.android.base.connection.request.RequestGroupAudioBroadcastDisconnect
import com.norverex.android.base.connection.request.RequestGroupAudioBroadcastUpdate
import com.norverex.android.base.connection.request.RequestGroupAudioConsume
import com.norverex.android.base.model.EntertainerTheme
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.charmId
import com.norverex.android.base.profiles.GroupAudioBroadcastResult
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.GroupAudioSlotModification
import com.norverex.android.base.profiles.GroupAudioSlotState
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.deck.MusicRowViewModelImpl
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.TextCleaner
import com.norverex.android.webrtc.AudioLevelListener
import com.norverex.android.webrtc.SoundAudioDetails
import com.norverex.android.webrtc.WebRtcCallback
import com.norverex.android.webrtc.WebRtcClient
import com.norverex.android.webrtc.WebRtcClientProvider
import com.norverex.android.webrtc.WebRtcLogger
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import callback.ResponseCallback
import java.time.Instant
import java.util.Vector
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The instance passes itself to createClient as the AudioLevelListener, so level reports from the
 * session arrive in didReceiveAudioLevel. audioSlotClickEvent and showInfoMessage are shared
 * outputs supplied by the caller. loggedInUser.value is read once while isReservedForMe and
 * groupDataFlow are built, and again whenever take, ownSlot or onTakeResult needs the current
 * user.
 */
class AudioSlotImpl(
    private val mainThreadHandler: Handler,
    private val webRtcClientFactory: WebRtcClientProvider,
    private val subscriberRepo: PresenceProfileStorage,
    groupRepo: GroupRepo,
    groupMemberListRepo: GroupMemberListRepo,
    private val audioCommands: AudioCommands,
    private val analytics: InfoSheetCallbacks,
    private val charmRepo: CharmRepo,
    private val stringProvider: StringResolver,
    private val groupId: Long,
    private val audioSlotClickEvent: MutableLiveData<SingleEvent<AudioSlotClickInfo>>,
    private val showInfoMessage: MutableLiveData<SingleEvent<String>>,
    private val loggedInUser: StateFlow<Subscriber>
) : AudioSlotViewModel, AudioLevelListener {

    private var canSpeak = false

    /**
     * True from the moment the broadcaster client produces its offer and the start request is
     * sent, until the answer is applied or the request fails. isBroadcasting turns true only after
     * the answer, so disconnect and leave check this flag as well and treat a broadcast that is
     * still being negotiated like a live one.
     */
    @Volatile
    private var broadcastActive = false

    // whether a failed stop request is reported to the user
    private var stopRequested = false

    /**
     * The single coroutine that collects the current charm. setCharmFromId cancels it before
     * starting another, so only one charm id at a time feeds the charm LiveData.
     */
    private var charmJob: Job? = null

    /**
     * Reads and writes both take webRtcLock. The setter closes the previous client before storing
     * the new value, so assigning null closes the session and assigning a new client also closes
     * the old one. connectBroadcaster and connectConsumer already hold the same lock when they
     * assign; JVM monitors are reentrant, so the nested lock does not block.
     */
    private var webRtcSession: WebRtcClient? = null
        get() = synchronized(webRtcLock) { field }
        set(value) {
            synchronized(webRtcLock) {
                field?.close()
                field = value
            }
        }

    /**
     * The last server snapshot applied by updateSlot. It stays null until the first update; until
     * then id returns 0, clickInfo is null, and the connect and mute methods return without
     * acting.
     */
    private var slot: GroupAudioSlot? = null
        get() = synchronized(slotLock) { field }
        set(value) {
            synchronized(slotLock) {
                field = value
            }
        }

    /**
     * The occupier whose profile is on screen. Profile callbacks compare against it under slotLock
     * and drop results that belong to an earlier occupier. It is also the user id sent with stop
     * and reserve requests.
     */
    @Volatile
    private var occupierUserId: Long? = null

    /**
     * The user the slot is reserved for. SubscriberCallback compares against it to drop late
     * profiles, and cancelReservation sends nothing unless its argument matches.
     */
    @Volatile
    private var reservedUserId: Long? = null

    // set when the occupier was muted because the connection was lost while broadcasting
    @Volatile
    private var unmutePending = false

    // set while the connection is lost, until the slot is updated again
    @Volatile
    private var slotUpdating = false

    /**
     * The id last passed to setCharmFromId. When the same id arrives again the method returns
     * early, so repeated profile updates do not restart the charm collection.
     */
    @Volatile
    private var charmId: Int? = null

    /**
     * Only charm collection runs in this scope. release cancels it; a coroutine launched in a
     * cancelled scope is cancelled at once.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val webRtcLock = Any()

    private val slotLock = Any()

    /**
     * Kept so the next listening client can be created with the last chosen volume;
     * connectConsumer passes it to createClient.
     */
    @Volatile
    private var volume = 1.0

    /**
     * One callback object is reused for every reservation profile request. It also stores each
     * reserved user's expiry, so the avatar info it posts carries that expiry.
     */
    private val reservedCallback = SubscriberCallback()

    /**
     * True while a session is being negotiated or the slot is changing connection state; exposed
     * to the view as loading.
     */
    val broadcastLoading = MutableLiveData<Boolean>()

    val textColor = MutableLiveData<Int?>()

    /**
     * Starts as UserInfo with only the id and no icon, and gains the icon once occupierCallback
     * loads the profile. It is null when the slot has no occupier.
     */
    override val occupierProfile = MutableLiveData<UserInfo?>()

    /**
     * Holds ReservedUserInfo only while a reservation is shown; every path that shows an occupier
     * sets it to null.
     */
    override val avatarInfo = MutableLiveData<ReservedUserInfo?>()

    /**
     * Recomputed only when avatarInfo changes, comparing the reserved id with the signed-in user's
     * id at that moment. A change of loggedInUser alone does not refresh it.
     */
    val isReservedForMe: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(avatarInfo) { reserved ->
            value = reserved != null && reserved.id == loggedInUser.value.id
        }
    }

    /**
     * combine emits once each of the four flows has produced a value, then recomputes
     * canManageStage whenever any of them changes. avatarInfo is ignored in the lambda and serves
     * only as a trigger. The member entry is fetched for the user id read at construction.
     * asLiveData collects only while the LiveData has active observers, so the value stays null
     * until someone observes canModerate, reservedLabel or reservedLabelVisible.
     */
    val groupDataFlow: LiveData<Boolean> = combine(
        (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group>>).mapNotNull { it.resource },
        groupMemberListRepo.getMemberEntryFlow(groupId, loggedInUser.value.id, true),
        avatarInfo.asFlow(),
        loggedInUser
    ) { group, member, _, user ->
        GroupMessagePermissions(group, user, member.capabilities).canManageStage()
    }.asLiveData()

    /**
     * Shows the id label while a profile loads, the profile name afterwards, or the open or locked
     * text when the slot has no occupier.
     */
    val occupierName = MutableLiveData<String?>()

    override val charm = MutableLiveData<Charm?>()

    override val openState = MutableLiveData<StatefulSlotTheme>()
    /**
     * The slot's overall theme is the open-state theme.
     */
    override val slotTheme: LiveData<StatefulSlotTheme> get() = openState

    override val lockedState = MutableLiveData<StatefulSlotTheme>()

    override val occupiedState = MutableLiveData<StatefulSlotTheme>()

    override val reservedState = MutableLiveData<StatefulSlotTheme>()

    override val broadcastState = MutableLiveData<StatefulSlotTheme>()

    override val mutedState = MutableLiveData<StatefulSlotTheme>()

    val borderColor = MutableLiveData<Int?>()

    val accentColor = MutableLiveData<Int?>()

    val themeColor = MutableLiveData<Int?>()

    override val audioLevel = MutableLiveData<Float>()

    val audioMeterLevel = MutableLiveData<Float>()

    val indicatorColor = MutableLiveData<Int?>()

    // The seat's place in the venue theme (EntertainerTheme): its layer, avatar size and images.
    override val elevation = MutableLiveData<Int>()
    override val avatarRatio = MutableLiveData<Float>()
    override val micImageSource = MutableLiveData<String?>()
    override val overlayImageSource = MutableLiveData<String?>()

    /**
     * True only after the server's answer to a broadcast start has been applied in
     * onBroadcastResult. stopBroadcasting, the reserved display and a change of session uuid clear
     * it. As a StateFlow it can be read synchronously from any thread.
     */
    val isBroadcasting = MutableStateFlow(false)

    // AudioSlotViewModel's reading of the slot's states
    override val slotEnabled: LiveData<Boolean> = lockedState.map { !it.state }
    /**
     * Stands in -1 when no occupier is set.
     */
    override val occupierId: LiveData<Long> = occupierProfile.map { it?.id ?: -1L }
    override val visuallyMuted: LiveData<Boolean> = mutedState.map { it.state }
    override val muted: LiveData<Boolean> = mutedState.map { it.state }
    override val broadcasting: LiveData<Boolean> = broadcastState.map { it.state }
    override val occupied: LiveData<Boolean> = occupiedState.map { it.state }
    override val reserved: LiveData<Boolean> = reservedState.map { it.state }
    override val occupierNickname: LiveData<String> = occupierName.map { it.orEmpty() }
    /**
     * Uses the small icon size; the value is empty until the profile with its icon has loaded.
     */
    override val occupierAvatarUrl: LiveData<String> = occupierProfile.map { it?.iconInfo?.availableSizes?.small.orEmpty() }
    /**
     * Any input level above zero counts as speaking.
     */
    override val speaking: LiveData<Boolean> = audioLevel.map { it > 0f }
    override val locked: LiveData<Boolean> = lockedState.map { it.state }
    /**
     * The signed-in user is read each time occupierProfile changes.
     */
    override val ownSlot: LiveData<Boolean> = occupierProfile.map { it?.id == loggedInUser.value.id }
    override val canModerate: LiveData<Boolean> get() = groupDataFlow
    override val reservedForId: LiveData<Long?> = avatarInfo.map { it?.id }
    override val showMuteButton: LiveData<Boolean> = occupiedState.map { it.state }
    override val showKickButton: LiveData<Boolean> = occupiedState.map { it.state }
    override val loading: LiveData<Boolean> get() = broadcastLoading
    override val reservedForNickname: LiveData<String> get() = reservedLabel
    /**
     * Stamps the wall-clock time at which a broadcast state with state true is emitted, and null
     * otherwise.
     */
    override val broadcastStartTime: LiveData<Long?> = broadcastState.map { if (it.state) System.currentTimeMillis() else null }
    override val connected: LiveData<Boolean?> = broadcastState.map { it.state }
    override val showJoinButton: LiveData<Boolean> = openState.map { it.state }

    /**
     * The reserved user's id label at first, replaced by the profile name when reservedCallback
     * loads it.
     */
    private val reservedName = MutableLiveData<String?>("")

    /**
     * Precedence is fixed: a slot that is not reserved gets blank text, the reserved user sees the
     * "reserved for you" text, moderators see the reserved user's name, and everyone else sees the
     * generic reserved text. For example, a moderator looking at a slot reserved for user 42 first
     * sees the id label for 42, then the name once the profile arrives. While reservedState has no
     * value yet, the first test fails and the later branches decide.
     */
    val reservedLabel: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        fun refreshSubtitle() {
            val reserved = reservedState.value
            value = if (reserved != null && !reserved.state) {
                ""
            } else if (isReservedForMe.value == true) {
                stringProvider.getString(R.string.group_audio_reserved_for_you)
            } else if (groupDataFlow.value == true) {
                reservedName.value
            } else {
                stringProvider.getString(R.string.group_audio_reserved)
            }
        }
        addSource(reservedState) { refreshSubtitle() }
        addSource(isReservedForMe) { refreshSubtitle() }
        addSource(groupDataFlow) { refreshSubtitle() }
        addSource(reservedName) { refreshSubtitle() }
    }

    /**
     * Visible only while the slot is reserved and the viewer is either the reserved user or a
     * moderator. reservedName is not a source because changing the text does not change
     * visibility.
     */
    override val reservedLabelVisible: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        fun refreshEnabled() {
            val reserved = reservedState.value
            value = reserved != null && reserved.state &&
                (isReservedForMe.value == true || groupDataFlow.value == true)
        }
        addSource(reservedState) { refreshEnabled() }
        addSource(isReservedForMe) { refreshEnabled() }
        addSource(groupDataFlow) { refreshEnabled() }
    }

    // keeps pending profile callbacks referenced until they complete
    private val pendingListeners = Vector<ProfileCallback<Subscriber>>()

    /**
     * Handles the mute and unmute requests sent through updateBroadcast. Success is only logged;
     * failure is logged and posts the update-failed message.
     */
    private val onAudioUpdateResult =
        ResponseCallback<Any, RequestGroupAudioBroadcastUpdate> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} updateGroupAudioBroadcast ${request.groupId} ${response.data}"
                )
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} updateGroupAudioBroadcast ${request.groupId} ${response.code} ${response.message}"
                )
                postMessage(stringProvider.getString(R.string.group_audio_slot_update_failed))
            }
        }

    /**
     * Shared by lock, unlock and leave, and run first inside onTakeResult. It only logs and
     * reports failures; it does not change any slot state.
     */
    private val onSlotUpdateResult =
        ResponseCallback<Any, GroupAudioSlotUpdateRequest> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slot.id} updateGroupAudioSlot ${request.groupId} ${response.data}"
                )
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slot.id} updateGroupAudioSlot ${request.groupId} ${response.code} ${response.message}"
                )
                postMessage(stringProvider.getString(R.string.group_audio_slot_update_failed))
            }
        }

    /**
     * The server's answer arrives as the String data. A non-empty answer is applied to the current
     * session and loading clears once it is applied; an empty answer or a failed request clears
     * loading and reports the listening failure with the occupant's name.
     */
    private val onConsumeResult =
        ResponseCallback<String, RequestGroupAudioConsume> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} startConsumingAudio SUCCEEDED ${request.groupId}"
                )
                val sdp = response.data
                if (!sdp.isNullOrEmpty()) {
                    // The safe call skips applying the answer when the session has been closed in
                    // the meantime.
                    webRtcSession?.setRemoteDescription(sdp) {
                        broadcastLoading.postValue(false)
                    }
                } else {
                    Logger.warn(
                        TAG,
                        "group audio: slot ${request.slotId} startConsumingAudio failed to get SessionDescription from server supplied ${response.data}"
                    )
                    showConsumeFailed(request.slotId, request.occupantId)
                    broadcastLoading.postValue(false)
                }
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} startConsumingAudio FAILED $response ${request.groupId}, ${request.sdp}"
                )
                broadcastLoading.postValue(false)
                showConsumeFailed(request.slotId, request.occupantId)
            }
        }

    /**
     * On an applied answer, the slot moves from negotiating to live. If the answer is empty,
     * broadcastActive is still true, so disconnect sends a stop request. If the request fails,
     * broadcastActive is cleared first, so disconnect sends a stop only if isBroadcasting is
     * already true.
     */
    private val onBroadcastResult =
        ResponseCallback<GroupAudioBroadcastResult, GroupAudioBroadcastRequest> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} broadcast start SUCCEEDED for groupId ${request.groupId}"
                )
                val sdp = response.data?.sdp
                if (!sdp.isNullOrEmpty()) {
                    webRtcSession?.setRemoteDescription(sdp) {
                        // isBroadcasting is set before broadcastActive is cleared, so a disconnect
                        // running at the same moment sees at least one of the two flags true and
                        // still stops the broadcast.
                        isBroadcasting.value = true
                        broadcastActive = false
                        broadcastState.postValue(
                            broadcastState.value?.copy(state = true) ?: StatefulSlotTheme(true)
                        )
                        broadcastLoading.postValue(false)
                    }
                } else {
                    Logger.warn(
                        TAG,
                        "group audio: slot ${request.slotId} broadcast start failed to get SessionDescription from server supplied ${response.data}"
                    )
                    broadcastLoading.postValue(false)
                    postMessage(stringProvider.getString(R.string.group_audio_broadcast_start_failed))
                    disconnect()
                }
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} broadcast start FAILED ${request.groupId}, ${request.sdp}"
                )
                broadcastLoading.postValue(false)
                postMessage(stringProvider.getString(R.string.group_audio_broadcast_start_failed))
                broadcastActive = false
                disconnect()
            }
        }

    /**
     * Success marks the broadcast state off. Failure is only logged unless stopRequested was set
     * by stopBroadcast, in which case the user is told. The flag is reset after either outcome, so
     * later automatic stops fail silently.
     */
    private val onStopResult =
        ResponseCallback<Any, RequestGroupAudioBroadcastDisconnect> { response, _ ->
            if (response.isSuccess) {
                Logger.debug(TAG, "group audio: broadcast stop SUCCEEDED ${response.data}")
                broadcastState.postValue(
                    broadcastState.value?.copy(state = false) ?: StatefulSlotTheme(false)
                )
            } else {
                Logger.warn(TAG, "group audio: broadcast stop FAILED ${response.code} ${response.message}")
                if (stopRequested) {
                    postMessage(stringProvider.getString(R.string.group_audio_broadcast_stop_failed))
                }
            }
            stopRequested = false
        }

    /**
     * One shared callback serves every occupier request. The id check under slotLock matches the
     * lock updateSlot holds while it changes occupierUserId, so a profile that arrives for a
     * replaced occupier is dropped.
     */
    private val occupierCallback = object : ProfileCallback<Subscriber> {

        override fun onProfileUnavailable(profileId: Long) {
            Logger.warn(TAG, "Failed to retrieve Subscriber profile $profileId")
            synchronized(slotLock) {
                if (occupierUserId == profileId) {
                    // When the profile is unavailable, the id-only info stays and no icon is
                    // shown.
                    occupierProfile.postValue(UserInfo(profileId, null))
                    avatarInfo.postValue(null)
                }
            }
        }

        override fun onProfileLoaded(profile: Subscriber) {
            Logger.debug(TAG, "group audio: slot ${slot?.id} retrieved Subscriber $profile")
            synchronized(slotLock) {
                // ignore profiles of users no longer occupying this slot
                if (occupierUserId == profile.id) {
                    occupierProfile.postValue(UserInfo(profile.id, profile.iconInfo))
                    avatarInfo.postValue(null)
                    occupierName.postValue(profile.name)
                    setCharmFromId(profile.charmId)
                }
            }
        }

        override fun onProfileUpdated(profile: Subscriber) {
            // Profile updates reuse the load path, so name, icon and charm changes follow the
            // occupier.
            onProfileLoaded(profile)
        }
    }

    /**
     * The stored value is forced to false when there is no slot, the slot has no occupier, or the
     * user is not broadcasting; the session is called only in the remaining case. For example,
     * setting true while only listening leaves false. These are the same session calls that
     * muteOccupier and unmuteOccupier make. onConnectionLost and unmuteOccupier read this flag.
     */
    var isMicMuted: Boolean = false
        set(value) {
            val slot = slot
            field = if (slot == null) {
                false
            } else if (slot.occupierId != null && isBroadcasting.value) {
                if (value) {
                    webRtcSession?.startBroadcast()
                } else {
                    webRtcSession?.disconnect()
                }
                value
            } else {
                false
            }
        }

    /**
     * Falls back to 0 before the first slot update.
     */
    override val id: Int
        get() = slot?.id ?: 0

    /**
     * Null before the first slot update, so onClick posts nothing. The second field is true when
     * the slot is not locked; the fifth is true when the user is broadcasting or any session is
     * connected.
     */
    val clickInfo: AudioSlotClickInfo?
        get() = slot?.let {
            AudioSlotClickInfo(
                it.id,
                !it.locked,
                it.occupierId,
                it.occupierMuted,
                isBroadcasting.value || isPlayingAudio,
                it.reservedOccupierId
            )
        }

    /**
     * True whenever the current session reports connected, whether it is broadcasting or
     * listening.
     */
    val isPlayingAudio: Boolean
        get() = webRtcSession?.isConnected() ?: false

    /**
     * The previous collection is cancelled before a new one is launched. The charm is fetched in
     * the default language, and each emission is posted. Occupier and reservation callbacks call
     * this, and resetSlotUser calls it with null.
     */
    private fun setCharmFromId(charmId: Int?) {
        if (this.charmId == charmId) {
            return
        }
        this.charmId = charmId
        charmJob?.cancel()
        if (charmId == null) {
            charmJob = null
            charm.postValue(null)
        } else {
            charmJob = coroutineScope.launch {
                charmRepo.getCharm(charmId, LanguageRegistry.getDefaultLanguage().id).collect {
                    charm.postValue(it)
                }
            }
        }
    }

    /**
     * Any state that has no value yet is created with its default flag: open starts true and the
     * rest start false.
     */
    override fun applyEntertainerTheme(entertainerTheme: EntertainerTheme) {
        // LiveData.value must be set on the main thread. Existing states keep their flags and only
        // take the new tint. The theme holds no slot, border, accent or indicator colour.
        mainThreadHandler.post {
            // The label colour comes from the occupied-state theme.
            textColor.value = entertainerTheme.occupiedStateTheme.labelColor
            elevation.value = entertainerTheme.zPosition
            avatarRatio.value = entertainerTheme.avatarSizeAsRatioOfStageHeight
            micImageSource.value = entertainerTheme.backgroundUri
            overlayImageSource.value = entertainerTheme.foregroundUri
            mutedState.value = mutedState.value?.copy(slotStateTheme = entertainerTheme.mutedStateTheme)
                ?: StatefulSlotTheme(false, entertainerTheme.mutedStateTheme, R.drawable.ic_audio_slot_muted)
            openState.value = openState.value?.copy(slotStateTheme = entertainerTheme.emptyStateTheme)
                ?: StatefulSlotTheme(true, entertainerTheme.emptyStateTheme, R.drawable.ic_audio_slot_open)
            lockedState.value = lockedState.value?.copy(slotStateTheme = entertainerTheme.lockedStateTheme)
                ?: StatefulSlotTheme(false, entertainerTheme.lockedStateTheme, R.drawable.ic_audio_slot_locked)
            occupiedState.value = occupiedState.value?.copy(slotStateTheme = entertainerTheme.occupiedStateTheme)
                ?: StatefulSlotTheme(false, entertainerTheme.occupiedStateTheme)
            // The reserved state has no theme of its own and uses the occupied-state theme.
            reservedState.value = reservedState.value?.copy(slotStateTheme = entertainerTheme.occupiedStateTheme)
                ?: StatefulSlotTheme(false, entertainerTheme.occupiedStateTheme)
            broadcastState.value = broadcastState.value?.copy(slotStateTheme = entertainerTheme.speakingStateTheme)
                ?: StatefulSlotTheme(false, entertainerTheme.speakingStateTheme)
        }
    }

    /**
     * resetSlotUser first posts openState false and occupierName null. postValue delivers the
     * latest posted value, so observers end up with the open flag and the open text set here.
     * disconnect then ends any broadcast or listening session.
     */
    private fun showOpen() {
        resetSlotUser()
        occupierName.postValue(stringProvider.getString(R.string.group_audio_slot_open))
        openState.postValue(
            openState.value?.copy(state = true)
                ?: StatefulSlotTheme(true, null, R.drawable.ic_audio_slot_open)
        )
        disconnect()
    }

    /**
     * Same sequence as showOpen, but with the locked flag and the locked text.
     */
    private fun showLocked() {
        resetSlotUser()
        occupierName.postValue(stringProvider.getString(R.string.group_audio_slot_locked))
        lockedState.postValue(
            lockedState.value?.copy(state = true)
                ?: StatefulSlotTheme(true, null, R.drawable.ic_audio_slot_locked)
        )
        disconnect()
    }

    /**
     * Unlike the other displays, this does not reset the user, so the occupier id, profile, charm
     * and mute state stay. It clears the locked, open and reserved flags and the reservation
     * avatar.
     */
    private fun showOccupied() {
        lockedState.postValue(
            lockedState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_locked)
        )
        openState.postValue(
            openState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_open)
        )
        reservedState.postValue(
            reservedState.value?.copy(state = false) ?: StatefulSlotTheme(false, null, null)
        )
        avatarInfo.postValue(null)
        occupiedState.postValue(
            occupiedState.value?.copy(state = true) ?: StatefulSlotTheme(true, null, null)
        )
    }

    /**
     * resetSlotUser clears reservedUserId here, so callers must set reservedUserId again after
     * this call, as updateSlot does.
     */
    private fun showReserved() {
        resetSlotUser()
        lockedState.postValue(
            lockedState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_locked)
        )
        openState.postValue(
            openState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_open)
        )
        reservedState.postValue(
            reservedState.value?.copy(state = true) ?: StatefulSlotTheme(true, null, null)
        )
        occupiedState.postValue(
            occupiedState.value?.copy(state = false) ?: StatefulSlotTheme(false, null, null)
        )
    }

    /**
     * Assigning null goes through the setter, which closes the current client. No request is sent
     * to the server.
     */
    private fun disconnectWebRtc() {
        webRtcSession = null
    }

    /**
     * The user ids are cleared first so that profile callbacks still in flight find no match and
     * are dropped. The method also zeroes both audio levels and turns off loading.
     */
    private fun resetSlotUser() {
        occupierUserId = null
        reservedUserId = null
        lockedState.postValue(
            lockedState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_locked)
        )
        openState.postValue(
            openState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_open)
        )
        setCharmFromId(null)
        occupierProfile.postValue(null)
        avatarInfo.postValue(null)
        mutedState.postValue(
            mutedState.value?.copy(state = false)
                ?: StatefulSlotTheme(false, null, R.drawable.ic_audio_slot_muted)
        )
        occupiedState.postValue(
            occupiedState.value?.copy(state = false) ?: StatefulSlotTheme(false, null, null)
        )
        reservedState.postValue(
            reservedState.value?.copy(state = false) ?: StatefulSlotTheme(false, null, null)
        )
        audioLevel.postValue(0.0f)
        audioMeterLevel.postValue(0.0f)
        broadcastLoading.postValue(false)
        occupierName.postValue(null)
    }

    /**
     * Must run before the slot field is replaced, because it compares the new snapshot with the
     * previous one. A message appears only when another user changed a slot that had an occupier.
     * For example, with occupier 7 and source 3, locking an unlocked slot or removing the occupier
     * gives the removed message, and a change from unmuted to muted gives the muted message. When
     * the source is 7 itself, nothing is shown.
     */
    private fun notifyModeratorAction(newSlot: GroupAudioSlot, sourceUserId: Long?) {
        val slot = slot ?: return
        val occupierId = slot.occupierId
        if (sourceUserId != null && occupierId != null && sourceUserId != occupierId) {
            if (newSlot.locked && !slot.locked || newSlot.occupierId == null) {
                showModerationMessage(R.string.group_audio_removed_by, sourceUserId, occupierId)
            } else if (newSlot.occupierMuted && !slot.occupierMuted) {
                showModerationMessage(R.string.group_audio_muted_by, sourceUserId, occupierId)
            }
        }
    }

    /**
     * Runs two requests in a chain: the acting user's profile first, then the occupier's from
     * inside the first callback, and it formats the message with both names once both are loaded.
     * Each callback is added to pendingListeners before its request and removed when it completes.
     * If either profile is unavailable, no message is posted.
     */
    private fun showModerationMessage(messageId: Int, sourceUserId: Long, occupierId: Long) {
        val sourceCallback = object : ProfileCallback<Subscriber> {
            override fun onProfileUnavailable(profileId: Long) {
                pendingListeners.remove(this)
            }

            override fun onProfileLoaded(userProfile: Subscriber) {
                val targetCallback = object : ProfileCallback<Subscriber> {
                    override fun onProfileUnavailable(profileId: Long) {
                        pendingListeners.remove(this)
                    }

                    override fun onProfileLoaded(profile: Subscriber) {
                        pendingListeners.remove(this)
                        postMessage(
                            stringProvider.format(
                                messageId,
                                TextCleaner.stripBidiControls(userProfile.name),
                                TextCleaner.stripBidiControls(profile.name)
                            )
                        )
                    }

                    override fun onProfileUpdated(profile: Subscriber) {
                    }
                }
                // The occupier's callback is registered before this one is removed, so one
                // callback in the chain is always held.
                pendingListeners.add(targetCallback)
                subscriberRepo.requestProfile(occupierId, targetCallback, false)
                pendingListeners.remove(this)
            }

            override fun onProfileUpdated(profile: Subscriber) {
            }
        }
        pendingListeners.add(sourceCallback)
        subscriberRepo.requestProfile(sourceUserId, sourceCallback, false)
    }

    /**
     * The occupant is named by the unknown-user text when there is no id, by the id label when the
     * profile is unavailable, and by the profile name otherwise. The slot appears as its number.
     */
    private fun showConsumeFailed(slotId: Int, occupierId: Long?) {
        val slotText = slotId.toString()
        if (occupierId == null) {
            postMessage(
                stringProvider.format(
                    R.string.group_audio_listen_failed,
                    stringProvider.getString(R.string.unknown_user),
                    slotText
                )
            )
        } else {
            val callback = object : ProfileCallback<Subscriber> {
                override fun onProfileUnavailable(profileId: Long) {
                    pendingListeners.remove(this)
                    postMessage(
                        stringProvider.format(
                            R.string.group_audio_listen_failed,
                            SubscriberUtils.idLabel(profileId),
                            slotText
                        )
                    )
                }

                override fun onProfileLoaded(userProfile: Subscriber) {
                    pendingListeners.remove(this)
                    postMessage(
                        stringProvider.format(
                            R.string.group_audio_listen_failed,
                            TextCleaner.stripBidiControls(userProfile.name),
                            slotText
                        )
                    )
                }

                override fun onProfileUpdated(profile: Subscriber) {
                }
            }
            pendingListeners.add(callback)
            subscriberRepo.requestProfile(occupierId, callback, false)
        }
    }

    /**
     * Wrapping the text in SingleEvent lets observers handle it once. With postValue, if two
     * messages are posted before the main thread runs, only the later one is delivered.
     */
    private fun postMessage(message: String) {
        showInfoMessage.postValue(SingleEvent(message))
    }

    // The client hands its offer to its logger's onError (onLog: no offer), and reports an applied
    // answer as its callback's onClosed (onMessage: refused).
    private fun WebRtcClient.setListener(onOffer: (String) -> Unit) = setLogger(object : WebRtcLogger {
        override fun onLog(message: String) = broadcastLoading.postValue(false)
        override fun onError(message: String) = onOffer(message)
    })

    private fun WebRtcClient.setRemoteDescription(sdp: String, onApplied: () -> Unit) = connect(sdp, object : WebRtcCallback {
        override fun onClosed() = onApplied()
        override fun onMessage(data: String) = broadcastLoading.postValue(false)
    })

    /**
     * Returns without acting before the first slot update. The slot is captured now, so the start
     * request uses this slot's id even if a later update replaces the snapshot. Storing the client
     * through the setter closes any earlier session.
     */
    private fun connectBroadcaster() {
        val slot = slot ?: return
        broadcastLoading.postValue(true)
        synchronized(webRtcLock) {
            val client = webRtcClientFactory.createClient(slot.id, true, this)
            client.setListener { offer ->
                broadcastActive = true
                audioCommands.startBroadcasting(groupId, slot.id, offer, onBroadcastResult)
            }
            webRtcSession = client
        }
    }

    /**
     * Same flow as connectBroadcaster for a listening client, except that it is created with the
     * stored volume and the occupier id is taken from the captured slot.
     */
    private fun connectConsumer() {
        val slot = slot ?: return
        synchronized(webRtcLock) {
            broadcastLoading.postValue(true)
            val client = webRtcClientFactory.createClient(slot.id, false, this, volume)
            client.setListener { offer ->
                audioCommands.startConsuming(groupId, slot.id, slot.occupierId, offer, onConsumeResult)
            }
            webRtcSession = client
        }
    }

    /**
     * Both flags are cleared before the request is sent, so a disconnect that follows does not
     * send the stop a second time. The broadcast state itself changes only when onStopResult
     * reports success, or through disconnect.
     */
    private fun stopBroadcasting(showError: Boolean = false) {
        isBroadcasting.value = false
        broadcastActive = false
        stopRequested = showError
        Logger.debug(
            TAG,
            "group audio: Calling stopBroadcastingAudio($groupId, $id, $occupierUserId)"
        )
        audioCommands.stopBroadcasting(groupId, id, occupierUserId, onStopResult)
    }

    /**
     * Runs only when the previous snapshot was CONNECTED. The session is dropped if the server no
     * longer reports the slot as connected, the uuid changed, or the client is not connected. For
     * example, going from CONNECTED with uuid A to CONNECTED with uuid B closes the session, and
     * updateSlot then sees the uuid change and reconnects. slotLock is reentrant, so the nested
     * updateSlot call does not block.
     */
    fun updateForReconnect(slotUpdate: GroupAudioSlot) {
        synchronized(slotLock) {
            if (slot?.connectionState == GroupAudioSlotState.CONNECTED) {
                val stillConnected = slotUpdate.connectionState == GroupAudioSlotState.CONNECTED
                val uuidsMatch = slotUpdate.uuid == slot?.uuid
                Logger.debug(
                    TAG,
                    "group audio: slot ${slotUpdate.id} updateForReconnect $id still connected? $stillConnected  uidsMatch? $uuidsMatch  webRtc? ${webRtcSession?.isConnected()}"
                )
                if (!stillConnected || !uuidsMatch || webRtcSession?.isConnected() != true) {
                    Logger.debug(TAG, "group audio: slot ${slotUpdate.id} shutdown existing webrtc connection")
                    disconnectWebRtc()
                }
            }
            updateSlot(slotUpdate)
        }
    }

    fun onReconnected(slotUpdate: GroupAudioSlot) {
        // Cleared before the update because updateSlot skips all connection handling while
        // slotUpdating is true.
        slotUpdating = false
        updateForReconnect(slotUpdate)
    }

    /**
     * The gain setters below only forward to the current session and do nothing when there is
     * none. Unlike the volume, their values are not kept for the next session.
     */
    fun setInputGain(gain: Float) {
        webRtcSession?.setInputGain(gain)
    }

    fun setAudioMeter(level: Float, interval: Int, updateAudioMeterLevel: (Float) -> Unit) {
        // Each value the ramp reports is converted to Float and handed to the caller's function.
        webRtcSession?.rampGain(level, interval) { updateAudioMeterLevel(it.toFloat()) }
    }

    fun playDeckAudio(audioDetails: MusicRowViewModelImpl.AudioChunk) {
        webRtcSession?.setTransmitter(audioDetails)
    }

    fun playAudio(audioDetails: SoundAudioDetails) {
        webRtcSession?.playSound(audioDetails)
    }

    fun setOutputGain(gain: Float) {
        webRtcSession?.setOutputGain(gain)
    }

    /**
     * Stored for clients created later and also applied to the current session.
     */
    fun setVolume(volume: Double) {
        this.volume = volume
        webRtcSession?.setVolume(volume.toFloat())
    }

    fun showLoadingIfConnected() {
        // Checks only whether a session object exists, not whether it is connected.
        if (webRtcSession != null) {
            broadcastLoading.postValue(true)
        }
    }

    /**
     * A stop request is sent only while a broadcast is live or being negotiated. In every case the
     * broadcast state is marked off and the session is closed. Failure paths in onBroadcastResult
     * call this as well.
     */
    fun disconnect() {
        if (isBroadcasting.value || broadcastActive) {
            stopBroadcasting()
        }
        broadcastState.postValue(
            broadcastState.value?.copy(state = false) ?: StatefulSlotTheme(false)
        )
        disconnectWebRtc()
    }

    /**
     * Called from the session, off the main thread. The input level drives audioLevel and
     * speaking; the output level drives the meter.
     */
    override fun didReceiveAudioLevel(inputLevel: Float, outputLevel: Float) {
        audioLevel.postValue(inputLevel)
        audioMeterLevel.postValue(outputLevel)
    }

    fun lock() {
        // Sends true where unlock sends false; the outcome is handled by onSlotUpdateResult.
        audioCommands.updateSlot(
            groupId,
            GroupAudioSlotModification.Update(id, true),
            onSlotUpdateResult
        )
    }

    /**
     * While the user is broadcasting, local audio is muted at once and a local copy of the slot
     * marked muted is applied with no source, so no moderator message appears. The server request
     * is then sent, except when includeOwnBroadcast is false and the user is broadcasting. In that
     * case nothing is sent at all.
     */
    fun muteOccupier(includeOwnBroadcast: Boolean = true) {
        val slot = slot ?: return
        val occupierId = slot.occupierId ?: return
        if (includeOwnBroadcast && isBroadcasting.value) {
            webRtcSession?.startBroadcast()
            updateSlot(slot.copy(occupierMuted = true), null, true)
        }
        if (includeOwnBroadcast || !isBroadcasting.value) {
            audioCommands.updateBroadcast(groupId, id, occupierId, true, onAudioUpdateResult)
        }
    }

    /**
     * The charm is cleared and the scope cancelled before disconnect, which still sends a stop if
     * needed and closes the session.
     */
    override fun release() {
        setCharmFromId(null)
        coroutineScope.cancel()
        disconnect()
    }

    /**
     * The slotUpdating guard makes repeated calls act once until onReconnected. A listener simply
     * disconnects. A broadcaster who is not already muted, either by the server or by the mic
     * flag, is muted and marked for unmute. For example, after the connection returns, a CONNECTED
     * update with the same uuid while broadcasting finds unmutePending set and calls
     * unmuteOccupier.
     */
    fun onConnectionLost() {
        if (!slotUpdating) {
            slotUpdating = true
            if (isBroadcasting.value) {
                if (slot?.occupierMuted != true && !isMicMuted) {
                    muteOccupier()
                    unmutePending = true
                }
            } else {
                disconnect()
            }
        }
    }

    fun setInputChannel(channel: Int) {
        webRtcSession?.setSlot(channel)
    }

    /**
     * Takes the open slot for the signed-in user (the stage's takeSlot); once the server gives it,
     * the user broadcasts from it.
     */
    fun take() {
        // onTakeResult is declared further down, but all property initialisers run during
        // construction, so it is set before take can be called. The user id is read at call time.
        audioCommands.updateSlot(groupId, GroupAudioSlotModification.Update(id, false, loggedInUser.value.id), onTakeResult)
    }

    /**
     * Logging and failure messages are delegated to onSlotUpdateResult. Only a successful response
     * whose data carries a slot applies that slot locally, with the user as source, and starts the
     * broadcaster.
     */
    private val onTakeResult = ResponseCallback<Any, GroupAudioSlotUpdateRequest> { response, request ->
        onSlotUpdateResult.onResponse(response, request)
        val taken = (response.data as? GroupAudioSlotUpdate)?.slot
        if (response.isSuccess && taken != null) {
            updateSlot(taken, loggedInUser.value.id)
            startBroadcast()
        }
    }

    /**
     * Leaves the user's own slot (the stage's leaveSlot): a broadcast is stopped, which frees the
     * slot; a slot taken but not yet live is cleared.
     */
    fun leave() {
        // The clear request is sent only when no broadcast is live or being negotiated; otherwise
        // the stop request that disconnect sends covers it. Sending the current locked flag keeps
        // the slot's lock unchanged.
        if (!isBroadcasting.value && !broadcastActive) {
            audioCommands.updateSlot(groupId, GroupAudioSlotModification.Update(id, slot?.locked ?: false), onSlotUpdateResult)
        }
        disconnect()
    }

    fun stopBroadcast() {
        // Passing true makes a failed stop visible to the user. The session stays open, and the
        // broadcast state changes only when the stop succeeds.
        stopBroadcasting(true)
    }

    fun setOutputChannel(channel: Int) {
        webRtcSession?.selectSlot(channel)
    }

    fun startBroadcast() {
        connectBroadcaster()
    }

    fun unlock() {
        audioCommands.updateSlot(
            groupId,
            GroupAudioSlotModification.Update(id, false),
            onSlotUpdateResult
        )
    }

    /**
     * Posts nothing before the first slot update; otherwise the click details go out as a one-shot
     * event.
     */
    override fun onClick() {
        val info = clickInfo
        if (info != null) {
            Logger.debug(TAG, "onClick slot ${info.slotId} with user ${info.occupierId}")
            audioSlotClickEvent.postValue(SingleEvent(info))
        }
    }

    /**
     * Sends the current occupier id with the reserving user. The coroutine resumes on any
     * response, success or not, so the caller learns only that the server answered.
     */
    suspend fun reserveSlotFor(reserverId: Long) {
        suspendCoroutine<Unit> { continuation ->
            audioCommands.updateSlot(
                groupId,
                GroupAudioSlotModification.Reserve(id, occupierUserId, reserverId),
                ResponseCallback<Any, GroupAudioSlotUpdateRequest> { _, _ -> continuation.resume(Unit) }
            )
        }
    }

    /**
     * Ends the slot's reservation for the given subscriber (the stage's staff clearing it); the slot's
     * occupier, if any, stays. Suspends until the server answers.
     */
    suspend fun cancelReservation(subscriberId: Long) {
        // A mismatch returns without sending anything, so a stale id cannot clear someone else's
        // reservation.
        if (reservedUserId != subscriberId) return
        suspendCoroutine<Unit> { continuation ->
            audioCommands.updateSlot(
                groupId,
                GroupAudioSlotModification.Reserve(id, occupierUserId, null),
                ResponseCallback<Any, GroupAudioSlotUpdateRequest> { _, _ -> continuation.resume(Unit) }
            )
        }
    }

    /**
     * While broadcasting, local audio is restored only if the user has not muted the mic, and a
     * local unmuted copy of the slot is applied. The server request is sent in every case where
     * there is an occupier, since there is no option like includeOwnBroadcast here.
     */
    fun unmuteOccupier() {
        val slot = slot ?: return
        val occupierId = slot.occupierId ?: return
        if (isBroadcasting.value) {
            if (!isMicMuted) {
                webRtcSession?.disconnect()
            }
            updateSlot(slot.copy(occupierMuted = false), null, true)
        }
        audioCommands.updateBroadcast(groupId, id, occupierId, false, onAudioUpdateResult)
    }

    suspend fun reserveSlot(occupierId: Long) {
        // Same request shape as cancelReservation, but it puts the given id where
        // cancelReservation puts occupierUserId and does not check reservedUserId first.
        suspendCoroutine<Unit> { continuation ->
            audioCommands.updateSlot(
                groupId,
                GroupAudioSlotModification.Reserve(id, occupierId, null),
                ResponseCallback<Any, GroupAudioSlotUpdateRequest> { _, _ -> continuation.resume(Unit) }
            )
        }
    }

    /**
     * The gain is widened to Double for the session call.
     */
    fun setMixGain(gain: Float) {
        webRtcSession?.setGain2(gain.toDouble())
    }

    /**
     * Holds slotLock for the whole update. Moderator messages come first because they compare
     * against the previous snapshot. Example: occupier 5 arrives CONNECTED into an empty slot.
     * showOccupied runs, the mute state is posted because the old value was null, the profile of 5
     * is requested, loading clears, and since the previous state differs connectConsumer starts
     * listening.
     */
    fun updateSlot(newSlot: GroupAudioSlot, sourceUserId: Long? = null, local: Boolean = false) {
        synchronized(slotLock) {
            val localText = if (local) " local" else ""
            Logger.debug(TAG + "_AUDIOSTAGE", "group audio: slot ${newSlot.id}$localText update $newSlot")
            notifyModeratorAction(newSlot, sourceUserId)
            // A locked slot with a reservation that has an expiry shows the reservation; one
            // without an expiry only stores the snapshot. A locked slot with no reservation shows
            // the locked display. Here the snapshot is stored after the display, so disconnect
            // inside showLocked still reads the previous slot's id.
            if (newSlot.locked) {
                if (newSlot.reservedOccupierId != null) {
                    val reservedOccupierId = newSlot.reservedOccupierId
                    if (reservedOccupierId != null) {
                        val reservedExpiresAt = newSlot.reservedExpiresAt
                        if (reservedExpiresAt != null) {
                            // Disconnecting only when someone occupied the slot avoids a stop
                            // request for an empty seat.
                            if (occupierUserId != null) {
                                disconnect()
                            }
                            showReserved()
                            // Set after showReserved, whose reset would otherwise clear it.
                            reservedUserId = newSlot.reservedOccupierId
                            avatarInfo.postValue(ReservedUserInfo(reservedOccupierId, null, reservedExpiresAt))
                            reservedName.postValue(SubscriberUtils.idLabel(reservedOccupierId))
                            // The expiry is stored before the request so the callback can attach
                            // it even when the profile comes back at once.
                            reservedCallback.setExpiry(reservedOccupierId, reservedExpiresAt)
                            subscriberRepo.requestProfile(reservedOccupierId, reservedCallback, false)
                        }
                    }
                } else {
                    reservedUserId = null
                    showLocked()
                }
                slot = newSlot
            } else {
                // Previous values are captured before the snapshot is overwritten. Storing it
                // first means the connect and disconnect calls below already read the new slot.
                val previousState = slot?.connectionState
                val occupierId = newSlot.occupierId
                val reservedOccupierId = newSlot.reservedOccupierId
                val reservedExpiresAt = newSlot.reservedExpiresAt
                val wasMuted = slot?.occupierMuted
                val previousUuid = slot?.uuid
                slot = newSlot
                if (occupierId == null) {
                    if (reservedOccupierId == null) {
                        showOpen()
                    } else {
                        if (occupierUserId != null) {
                            disconnect()
                        }
                        resetSlotUser()
                        if (reservedExpiresAt != null) {
                            showReserved()
                            // A reserved slot has no broadcaster, so the local broadcast flag is
                            // cleared here.
                            isBroadcasting.value = false
                            reservedUserId = reservedOccupierId
                            avatarInfo.postValue(ReservedUserInfo(reservedOccupierId, null, reservedExpiresAt))
                            reservedName.postValue(SubscriberUtils.idLabel(reservedOccupierId))
                            reservedCallback.setExpiry(reservedOccupierId, reservedExpiresAt)
                            subscriberRepo.requestProfile(reservedOccupierId, reservedCallback, false)
                        }
                    }
                } else {
                    reservedUserId = null
                    showOccupied()
                    // On the first update the previous mute flag is null, so an occupied slot
                    // always posts its mute state then.
                    if (wasMuted != newSlot.occupierMuted) {
                        mutedState.postValue(
                            mutedState.value?.copy(state = newSlot.occupierMuted)
                                ?: StatefulSlotTheme(newSlot.occupierMuted, fallbackId = R.drawable.ic_audio_slot_muted)
                        )
                        // When the server mutes the user's own broadcast, the same local mute call
                        // as muteOccupier is made.
                        if (isBroadcasting.value && newSlot.occupierMuted) {
                            webRtcSession?.startBroadcast()
                        }
                    }
                    // A different occupier closes the old session first, then shows the id label
                    // while the profile loads.
                    if (occupierUserId != occupierId) {
                        if (occupierUserId != null) {
                            disconnect()
                        }
                        occupierUserId = occupierId
                        occupierProfile.postValue(UserInfo(occupierId, null))
                        avatarInfo.postValue(null)
                        occupierName.postValue(SubscriberUtils.idLabel(occupierId))
                        subscriberRepo.requestProfile(occupierId, occupierCallback, false)
                    }
                    if (newSlot.connectionState == GroupAudioSlotState.CONNECTED) {
                        // All connection handling is skipped between onConnectionLost and
                        // onReconnected.
                        if (!slotUpdating) {
                            val connected = webRtcSession?.isConnected() == true
                            broadcastLoading.postValue(false)
                            if (!isBroadcasting.value) {
                                // A listener reconnects when the server state just became
                                // connected, the uuid changed, or the client is not connected.
                                if (previousState != newSlot.connectionState ||
                                    previousUuid != newSlot.uuid || !connected
                                ) {
                                    connectConsumer()
                                }
                            } else if (previousUuid != newSlot.uuid && previousUuid != null) {
                                isBroadcasting.value = false
                                connectConsumer()
                            } else if (unmutePending) {
                                unmutePending = false
                                unmuteOccupier()
                            }
                        }
                    } else if (previousState != newSlot.connectionState && newSlot.connectionState != null) {
                        broadcastLoading.postValue(true)
                        Logger.debug(
                            TAG,
                            "group audio: slot ${newSlot.id} connectionState change from $previousState to ${newSlot.connectionState}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Expiries are kept per subscriber and entries are only ever added. When a profile is
     * unavailable, the id-only avatar info is posted; in both cases the expiry falls back to the
     * current time if none was stored.
     */
    private inner class SubscriberCallback : ProfileCallback<Subscriber> {
        private val expiries = HashMap<Long, Instant>()

        override fun onProfileUnavailable(profileId: Long) {
            Logger.warn(TAG, "Failed to retrieve Subscriber profile $profileId")
            synchronized(slotLock) {
                if (reservedUserId == profileId) {
                    avatarInfo.postValue(
                        ReservedUserInfo(profileId, null, expiries[profileId] ?: Instant.now())
                    )
                }
            }
        }

        override fun onProfileLoaded(profile: Subscriber) {
            Logger.debug(TAG, "group audio: slot ${slot?.id} retrieved Subscriber $profile")
            synchronized(slotLock) {
                if (reservedUserId == profile.id) {
                    avatarInfo.postValue(
                        ReservedUserInfo(profile.id, profile.iconInfo, expiries[profile.id] ?: Instant.now())
                    )
                    reservedName.postValue(profile.name)
                    setCharmFromId(profile.charmId)
                }
            }
        }

        /**
         * Called from updateSlot under slotLock, just before the profile request.
         */
        fun setExpiry(subscriberId: Long, reservedExpiresAt: Instant) {
            expiries[subscriberId] = reservedExpiresAt
        }

        override fun onProfileUpdated(profile: Subscriber) {
            onProfileLoaded(profile)
        }
    }

    companion object {
        /**
         * The class's simple name; updateSlot appends a suffix for its own log lines.
         */
        val TAG: String = AudioSlotImpl::class.java.simpleName
    }
}
