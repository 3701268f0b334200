package com.norverex.android.gui.chat.audiostage.audioslot

import app.analytics.InfoSheetCallbacks
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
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
import com.norverex.android.base.model.charm.storage.selectedCharmId
import com.norverex.android.base.profiles.GroupAudioBroadcastResult
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.GroupAudioSlotModification
import com.norverex.android.base.profiles.GroupAudioSlotState
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileNames
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.deck.DeckPlayer
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.TextCleaner
import com.norverex.android.webrtc.AudioLevelListener
import com.norverex.android.webrtc.SoundAudioDetails
import com.norverex.android.webrtc.WebRtcClient
import com.norverex.android.webrtc.WebRtcClientProvider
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
import requests.ResponseCallback
import java.time.Instant
import java.util.Vector
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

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

    @Volatile
    private var broadcastActive = false

    // whether a failed stop request is reported to the user
    private var stopRequested = false

    private var charmJob: Job? = null

    /**
     * Assigning this property always closes the previous client under the lock, so setting null or
     * a new client is how a session is torn down or replaced.
     */
    private var webRtcSession: WebRtcClient? = null
        get() = synchronized(webRtcLock) { field }
        set(value) {
            synchronized(webRtcLock) {
                field?.close()
                field = value
            }
        }

    private var slot: GroupAudioSlot? = null
        get() = synchronized(slotLock) { field }
        set(value) {
            synchronized(slotLock) {
                field = value
            }
        }

    @Volatile
    private var occupierUserId: Long? = null

    @Volatile
    private var reservedUserId: Long? = null

    // set when the occupier was muted because the connection was lost while broadcasting
    @Volatile
    private var unmutePending = false

    // set while the connection is lost, until the slot is updated again
    @Volatile
    private var slotUpdating = false

    @Volatile
    private var charmId: Int? = null

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val webRtcLock = Any()

    private val slotLock = Any()

    @Volatile
    private var volume = 1.0

    private val reservedCallback = SubscriberCallback()

    override val broadcastLoading = MutableLiveData<Boolean>()

    override val textColor = MutableLiveData<Int?>()

    override val occupierProfile = MutableLiveData<UserInfo?>()

    override val avatarInfo = MutableLiveData<ReservedUserInfo?>()

    override val isReservedForMe: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(avatarInfo) { reserved ->
            value = reserved != null && reserved.id == loggedInUser.value.id
        }
    }

    /**
     * This is true when the user owns the group or is a privileged member. avatarInfo is combined
     * in only to trigger re-evaluation. The member query is bound to the user id at construction.
     */
    override val groupDataFlow: LiveData<Boolean> = combine(
        groupRepo.getProfile(groupId).filterNotNull(),
        groupMemberListRepo.observeGroupMember(groupId, loggedInUser.value.id, true).distinctUntilChanged(),
        avatarInfo.asFlow(),
        loggedInUser
    ) { group, member, _, user ->
        group.ownerId == user.id || member?.isPrivileged == true
    }.asLiveData()

    override val occupierName = MutableLiveData<String?>()

    override val charm = MutableLiveData<Charm?>()

    override val openState = MutableLiveData<StatefulSlotTheme>()

    override val lockedState = MutableLiveData<StatefulSlotTheme>()

    override val occupiedState = MutableLiveData<StatefulSlotTheme>()

    override val reservedState = MutableLiveData<StatefulSlotTheme>()

    override val broadcastState = MutableLiveData<StatefulSlotTheme>()

    override val mutedState = MutableLiveData<StatefulSlotTheme>()

    override val borderColor = MutableLiveData<Int?>()

    override val accentColor = MutableLiveData<Int?>()

    override val themeColor = MutableLiveData<Int?>()

    override val audioLevel = MutableLiveData<Float>()

    override val audioMeterLevel = MutableLiveData<Float>()

    override val indicatorColor = MutableLiveData<Int?>()

    override val isBroadcasting = MutableStateFlow(false)

    private val reservedName = MutableLiveData<String?>("")

    override val reservedLabel: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        // A hidden reserved state gives an empty label. Otherwise: "for you" for the reserved
        // user, the user's name for owners and privileged members, and generic text for everyone
        // else.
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

    override val reservedLabelVisible: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        fun refreshEnabled() {
            val reserved = reservedState.value
            // The label shows only while reserved, and only to the reserved user or to owners and
            // privileged members.
            value = reserved != null && reserved.state &&
                (isReservedForMe.value == true || groupDataFlow.value == true)
        }
        addSource(reservedState) { refreshEnabled() }
        addSource(isReservedForMe) { refreshEnabled() }
        addSource(groupDataFlow) { refreshEnabled() }
    }

    // keeps pending profile callbacks referenced until they complete
    private val pendingListeners = Vector<ProfileCallback<Subscriber>>()

    private val onAudioUpdateResult =
        ResponseCallback<Any, RequestGroupAudioBroadcastUpdate> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} updateGroupAudioBroadcast ${request.groupId} ${response.body}"
                )
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} updateGroupAudioBroadcast ${request.groupId} ${response.code} ${response.message}"
                )
                postMessage(stringProvider.getString(R.string.group_audio_slot_update_failed))
            }
        }

    private val onSlotUpdateResult =
        ResponseCallback<Any, GroupAudioSlotUpdateRequest> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.modification.id} updateGroupAudioSlot ${request.groupId} ${response.body}"
                )
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.modification.id} updateGroupAudioSlot ${request.groupId} ${response.code} ${response.message}"
                )
                postMessage(stringProvider.getString(R.string.group_audio_slot_update_failed))
            }
        }

    private val onConsumeResult =
        ResponseCallback<String, RequestGroupAudioConsume> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} startConsumingAudio SUCCEEDED ${request.groupId}"
                )
                // Loading is cleared only once the remote description has been applied. An empty
                // or null body counts as failure.
                val sdp = response.body
                if (!sdp.isNullOrEmpty()) {
                    webRtcSession?.setRemoteDescription(sdp) {
                        broadcastLoading.postValue(false)
                    }
                } else {
                    Logger.warn(
                        TAG,
                        "group audio: slot ${request.slotId} startConsumingAudio failed to get SessionDescription from server supplied ${response.body}"
                    )
                    showConsumeFailed(request.slotId, request.occupierId)
                    broadcastLoading.postValue(false)
                }
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} startConsumingAudio FAILED $response ${request.groupId}, ${request.sdp}"
                )
                broadcastLoading.postValue(false)
                showConsumeFailed(request.slotId, request.occupierId)
            }
        }

    private val onBroadcastResult =
        ResponseCallback<GroupAudioBroadcastResult, GroupAudioBroadcastRequest> { response, request ->
            if (response.isSuccess) {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} broadcast start SUCCEEDED for groupId ${request.groupId}"
                )
                val sdp = response.body?.sdp
                if (!sdp.isNullOrEmpty()) {
                    webRtcSession?.setRemoteDescription(sdp) {
                        // isBroadcasting turns true only once the answer is applied.
                        // broadcastActive covers the gap between sending the offer and that
                        // moment, so disconnect() still sends a stop during it.
                        isBroadcasting.value = true
                        broadcastActive = false
                        broadcastLoading.postValue(false)
                    }
                } else {
                    Logger.warn(
                        TAG,
                        "group audio: slot ${request.slotId} broadcast start failed to get SessionDescription from server supplied ${response.body}"
                    )
                    broadcastLoading.postValue(false)
                    postMessage(stringProvider.getString(R.string.group_audio_broadcast_start_failed))
                    // broadcastActive is still true on this path, so disconnect() also sends a
                    // stop request before closing the client.
                    disconnect()
                }
            } else {
                Logger.debug(
                    TAG,
                    "group audio: slot ${request.slotId} broadcast start FAILED ${request.groupId}, ${request.sdp}"
                )
                broadcastLoading.postValue(false)
                postMessage(stringProvider.getString(R.string.group_audio_broadcast_start_failed))
                // Clearing this first means the following disconnect() closes the client without
                // sending a stop request.
                broadcastActive = false
                disconnect()
            }
        }

    private val onStopResult =
        ResponseCallback<Any, RequestGroupAudioBroadcastDisconnect> { response, _ ->
            if (response.isSuccess) {
                Logger.debug(TAG, "group audio: broadcast stop SUCCEEDED ${response.body}")
                broadcastState.postValue(
                    broadcastState.value?.copy(state = false) ?: StatefulSlotTheme(false)
                )
            } else {
                Logger.warn(TAG, "group audio: broadcast stop FAILED ${response.code} ${response.message}")
                if (stopRequested) {
                    postMessage(stringProvider.getString(R.string.group_audio_broadcast_stop_failed))
                }
            }
            // The flag is reset after every result, so only the stop started by stopBroadcast()
            // can show an error.
            stopRequested = false
        }

    private val occupierCallback = object : ProfileCallback<Subscriber> {

        override fun onProfileRequestFailed(profileId: Long) {
            Logger.error(TAG, "Failed to retrieve Subscriber profile $profileId")
            synchronized(slotLock) {
                // Answers for a user who has already left the slot are dropped. The check runs
                // under slotLock so it cannot interleave with updateSlot.
                if (occupierUserId == profileId) {
                    occupierProfile.postValue(UserInfo(profileId, null))
                    avatarInfo.postValue(null)
                }
            }
        }

        override fun onProfileReceived(profile: Subscriber) {
            Logger.debug(TAG, "group audio: slot ${slot?.id} retrieved Subscriber $profile")
            synchronized(slotLock) {
                // ignore profiles of users no longer occupying this slot
                if (occupierUserId == profile.id) {
                    occupierProfile.postValue(UserInfo(profile.id, profile.iconInfo))
                    avatarInfo.postValue(null)
                    occupierName.postValue(profile.name)
                    setCharmFromId(profile.selectedCharmId)
                }
            }
        }

        override fun onProfileUpdated(profile: Subscriber) {
            onProfileReceived(profile)
        }
    }

    /**
     * This only takes effect while the slot has an occupier and this client is broadcasting. In
     * every other case, including no slot yet, it stays false and the session is not touched.
     */
    override var isMicMuted: Boolean = false
        set(value) {
            val slot = slot
            field = if (slot == null) {
                false
            } else if (slot.occupierId != null && isBroadcasting.value) {
                if (value) {
                    webRtcSession?.mute()
                } else {
                    webRtcSession?.unmute()
                }
                value
            } else {
                false
            }
        }

    /**
     * This is 0 until the first slot update.
     */
    override val id: Int
        get() = slot?.id ?: 0

    /**
     * This is null until the first update, and onClick then posts nothing. Playing audio counts as
     * active like broadcasting.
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

    val isPlayingAudio: Boolean
        get() = webRtcSession?.isPlayingAudio() ?: false

    private fun setCharmFromId(charmId: Int?) {
        // The same id returns early, so the charm flow is not restarted. Otherwise the previous
        // collection is cancelled, and at most one charm flow collects at a time.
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
                charmRepo.getCharm(charmId, LanguageRegistry.getInstance().language).collect {
                    charm.postValue(it)
                }
            }
        }
    }

    override fun applyEntertainerTheme(entertainerTheme: EntertainerTheme) {
        // LiveData.value must be set on the main thread. Existing states keep their flags and only
        // take the new tint.
        mainThreadHandler.post {
            themeColor.value = entertainerTheme.themeColor
            textColor.value = entertainerTheme.textColor
            mutedState.value = mutedState.value?.copy(theme = entertainerTheme.mutedTint)
                ?: StatefulSlotTheme(false, entertainerTheme.mutedTint, R.drawable.ic_audio_slot_muted)
            openState.value = openState.value?.copy(theme = entertainerTheme.openTint)
                ?: StatefulSlotTheme(true, entertainerTheme.openTint, R.drawable.ic_audio_slot_open)
            lockedState.value = lockedState.value?.copy(theme = entertainerTheme.lockedTint)
                ?: StatefulSlotTheme(false, entertainerTheme.lockedTint, R.drawable.ic_audio_slot_locked)
            occupiedState.value = occupiedState.value?.copy(theme = entertainerTheme.occupiedTint)
                ?: StatefulSlotTheme(false, entertainerTheme.occupiedTint)
            reservedState.value = reservedState.value?.copy(theme = entertainerTheme.occupiedTint)
                ?: StatefulSlotTheme(false, entertainerTheme.occupiedTint)
            broadcastState.value = broadcastState.value?.copy(theme = entertainerTheme.broadcastTint)
                ?: StatefulSlotTheme(false, entertainerTheme.broadcastTint)
            borderColor.value = entertainerTheme.borderColor
            accentColor.value = entertainerTheme.accentColor
            indicatorColor.value = entertainerTheme.indicatorColor
        }
    }

    /**
     * The slot user is reset before disconnecting so that views do not keep the old occupier.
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
     * Unlike showReserved, this keeps the occupier fields. updateSlot resets them only when the
     * occupier changes.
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

    private fun disconnectWebRtc() {
        webRtcSession = null
    }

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

    private fun notifyModeratorAction(newSlot: GroupAudioSlot, sourceUserId: Long?) {
        val slot = slot ?: return
        val occupierId = slot.occupierId
        if (sourceUserId != null && occupierId != null && sourceUserId != occupierId) {
            // Because && binds tighter than ||, this reads as "newly locked, or no longer
            // occupied".
            if (newSlot.locked && !slot.locked || newSlot.occupierId == null) {
                showModerationMessage(R.string.group_audio_removed_by, sourceUserId, occupierId)
            } else if (newSlot.occupierMuted && !slot.occupierMuted) {
                showModerationMessage(R.string.group_audio_muted_by, sourceUserId, occupierId)
            }
        }
    }

    private fun showModerationMessage(messageId: Int, sourceUserId: Long, occupierId: Long) {
        val sourceCallback = object : ProfileCallback<Subscriber> {
            override fun onProfileRequestFailed(profileId: Long) {
                pendingListeners.remove(this)
            }

            override fun onProfileReceived(userProfile: Subscriber) {
                val targetCallback = object : ProfileCallback<Subscriber> {
                    override fun onProfileRequestFailed(profileId: Long) {
                        pendingListeners.remove(this)
                    }

                    override fun onProfileReceived(profile: Subscriber) {
                        pendingListeners.remove(this)
                        postMessage(
                            stringProvider.getFormattedString(
                                messageId,
                                TextCleaner.removeAll(userProfile.name),
                                TextCleaner.removeAll(profile.name)
                            )
                        )
                    }

                    override fun onProfileUpdated(profile: Subscriber) {
                    }
                }
                // The second callback is registered before the first one drops itself, so one of
                // the two is always held in pendingListeners until the message is posted. Updates
                // are ignored so the message posts once.
                pendingListeners.add(targetCallback)
                subscriberRepo.requestProfile(occupierId, targetCallback)
                pendingListeners.remove(this)
            }

            override fun onProfileUpdated(profile: Subscriber) {
            }
        }
        pendingListeners.add(sourceCallback)
        subscriberRepo.requestProfile(sourceUserId, sourceCallback)
    }

    private fun showConsumeFailed(slotId: Int, occupierId: Long?) {
        val slotText = slotId.toString()
        // With no occupier, the message names an unknown user without making a profile request.
        if (occupierId == null) {
            postMessage(
                stringProvider.getFormattedString(
                    R.string.group_audio_listen_failed,
                    stringProvider.getString(R.string.unknown_user),
                    slotText
                )
            )
        } else {
            val callback = object : ProfileCallback<Subscriber> {
                override fun onProfileRequestFailed(profileId: Long) {
                    pendingListeners.remove(this)
                    postMessage(
                        stringProvider.getFormattedString(
                            R.string.group_audio_listen_failed,
                            ProfileNames.defaultName(profileId),
                            slotText
                        )
                    )
                }

                override fun onProfileReceived(userProfile: Subscriber) {
                    pendingListeners.remove(this)
                    postMessage(
                        stringProvider.getFormattedString(
                            R.string.group_audio_listen_failed,
                            TextCleaner.removeAll(userProfile.name),
                            slotText
                        )
                    )
                }

                override fun onProfileUpdated(profile: Subscriber) {
                }
            }
            pendingListeners.add(callback)
            subscriberRepo.requestProfile(occupierId, callback)
        }
    }

    private fun postMessage(message: String) {
        showInfoMessage.postValue(SingleEvent(message))
    }

    private fun connectBroadcaster() {
        val slot = slot ?: return
        broadcastLoading.postValue(true)
        synchronized(webRtcLock) {
            val client = webRtcClientFactory.createClient(id, true, this)
            client.setListener { offer ->
                broadcastActive = true
                audioCommands.startBroadcasting(groupId, slot.id, offer, onBroadcastResult)
            }
            webRtcSession = client
        }
    }

    private fun connectConsumer() {
        val slot = slot ?: return
        synchronized(webRtcLock) {
            broadcastLoading.postValue(true)
            // The stored volume is passed in so that a value from setVolume carries over to each
            // new consumer session.
            val client = webRtcClientFactory.createClient(id, false, this, volume)
            client.setListener { offer ->
                audioCommands.startConsuming(groupId, slot.id, slot.occupierId, offer, onConsumeResult)
            }
            webRtcSession = client
        }
    }

    private fun stopBroadcasting(showError: Boolean = false) {
        isBroadcasting.value = false
        broadcastActive = false
        // Only the user-started stop passes true, so stops from disconnect() fail silently.
        stopRequested = showError
        Logger.debug(
            TAG,
            "group audio: Calling stopBroadcastingAudio($groupId, $id, $occupierUserId)"
        )
        audioCommands.stopBroadcasting(groupId, id, occupierUserId, onStopResult)
    }

    /**
     * Holding slotLock across the check and updateSlot keeps another update from landing in
     * between.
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
                // A session that was connected is dropped if the slot went down, its uuid changed,
                // or WebRTC itself is down. updateSlot then sees no connected session and rebuilds
                // one.
                if (!stillConnected || !uuidsMatch || webRtcSession?.isConnected() != true) {
                    Logger.debug(TAG, "group audio: slot ${slotUpdate.id} shutdown existing webrtc connection")
                    disconnectWebRtc()
                }
            }
            updateSlot(slotUpdate)
        }
    }

    fun onReconnected(slotUpdate: GroupAudioSlot) {
        // The flag is cleared before updating so that updateSlot can reconnect.
        slotUpdating = false
        updateForReconnect(slotUpdate)
    }

    fun setInputGain(gain: Float) {
        webRtcSession?.setInputGain(gain)
    }

    fun setAudioMeter(level: Float, interval: Int, updateAudioMeterLevel: (Float) -> Unit) {
        webRtcSession?.setAudioMeter(level, interval, updateAudioMeterLevel)
    }

    fun playDeckAudio(audioDetails: DeckPlayer.AudioDetails) {
        webRtcSession?.playDeckAudio(audioDetails)
    }

    fun playAudio(audioDetails: SoundAudioDetails) {
        webRtcSession?.playAudio(audioDetails)
    }

    fun setOutputGain(gain: Float) {
        webRtcSession?.setOutputGain(gain)
    }

    /**
     * The volume is kept for sessions created later by connectConsumer.
     */
    fun setVolume(volume: Double) {
        this.volume = volume
        webRtcSession?.setVolume(volume)
    }

    fun showLoadingIfConnected() {
        if (webRtcSession != null) {
            broadcastLoading.postValue(true)
        }
    }

    fun disconnect() {
        // broadcastActive also triggers a stop, so a broadcast whose answer is still pending is
        // stopped too.
        if (isBroadcasting.value || broadcastActive) {
            stopBroadcasting()
        }
        broadcastState.postValue(
            broadcastState.value?.copy(state = false) ?: StatefulSlotTheme(false)
        )
        disconnectWebRtc()
    }

    override fun onAudioLevels(inputLevel: Float, outputLevel: Float) {
        audioLevel.postValue(inputLevel)
        audioMeterLevel.postValue(outputLevel)
    }

    fun lock() {
        audioCommands.updateSlot(
            groupId,
            GroupAudioSlotModification.Update(id, true),
            onSlotUpdateResult
        )
    }

    /**
     * With false and an active own broadcast, nothing is sent. Otherwise the server is told to
     * mute. An own broadcast is also muted locally, and the slot copy is applied at once as a
     * local update with no source user.
     */
    fun muteOccupier(includeOwnBroadcast: Boolean = true) {
        val slot = slot ?: return
        val occupierId = slot.occupierId ?: return
        if (includeOwnBroadcast && isBroadcasting.value) {
            webRtcSession?.mute()
            updateSlot(slot.copy(occupierMuted = true), null, true)
        }
        if (includeOwnBroadcast || !isBroadcasting.value) {
            audioCommands.updateBroadcast(groupId, id, occupierId, true, onAudioUpdateResult)
        }
    }

    fun release() {
        // Charm collection stops before the scope is cancelled. disconnect then stops any
        // broadcast and closes the session.
        setCharmFromId(null)
        coroutineScope.cancel()
        disconnect()
    }

    /**
     * This runs only once until onReconnected. A broadcaster is muted rather than dropped, and
     * unmutePending is set only if nobody had muted them already, so an earlier mute survives
     * reconnection. A listener is disconnected.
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
        webRtcSession?.setInputChannel(channel)
    }

    fun stopBroadcast() {
        stopBroadcasting(true)
    }

    fun setOutputChannel(channel: Int) {
        webRtcSession?.setOutputChannel(channel)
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

    override fun onClick() {
        val info = clickInfo
        if (info != null) {
            Logger.debug(TAG, "onClick slot ${info.slotId} with user ${info.occupierId}")
            audioSlotClickEvent.postValue(SingleEvent(info))
        }
    }

    /**
     * This suspends until the server answers and resumes on success and failure alike, so callers
     * cannot tell whether the reservation took.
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

    fun unmuteOccupier() {
        val slot = slot ?: return
        val occupierId = slot.occupierId ?: return
        if (isBroadcasting.value) {
            // The local unmute is skipped while the user keeps the mic muted, but the server-side
            // unmute is still sent.
            if (!isMicMuted) {
                webRtcSession?.unmute()
            }
            updateSlot(slot.copy(occupierMuted = false), null, true)
        }
        audioCommands.updateBroadcast(groupId, id, occupierId, false, onAudioUpdateResult)
    }

    suspend fun reserveSlot(occupierId: Long) {
        suspendCoroutine<Unit> { continuation ->
            audioCommands.updateSlot(
                groupId,
                GroupAudioSlotModification.Reserve(id, occupierId, null),
                ResponseCallback<Any, GroupAudioSlotUpdateRequest> { _, _ -> continuation.resume(Unit) }
            )
        }
    }

    fun setMixGain(gain: Float) {
        webRtcSession?.setMixGain(gain)
    }

    fun updateSlot(newSlot: GroupAudioSlot, sourceUserId: Long? = null, local: Boolean = false) {
        synchronized(slotLock) {
            val localText = if (local) " local" else ""
            Logger.debug(TAG + "_AUDIOSTAGE", "group audio: slot ${newSlot.id}$localText update $newSlot")
            // This must run before the slot is replaced, since it compares the old slot with the
            // new one. It reports only actions made by a user other than the occupier, so own
            // actions and local updates with a null source stay silent.
            notifyModeratorAction(newSlot, sourceUserId)
            // A locked slot shows as reserved only when both the reserved user and the expiry are
            // present. A reservation without an expiry leaves the displayed state unchanged.
            if (newSlot.locked) {
                if (newSlot.reservedOccupierId != null) {
                    val reservedOccupierId = newSlot.reservedOccupierId
                    if (reservedOccupierId != null) {
                        val reservedExpiresAt = newSlot.reservedExpiresAt
                        if (reservedExpiresAt != null) {
                            showReserved()
                            reservedUserId = newSlot.reservedOccupierId
                            avatarInfo.postValue(ReservedUserInfo(reservedOccupierId, null, reservedExpiresAt))
                            reservedName.postValue(ProfileNames.defaultName(reservedOccupierId))
                            reservedCallback.setExpiry(reservedOccupierId, reservedExpiresAt)
                            subscriberRepo.requestProfile(reservedOccupierId, reservedCallback)
                        }
                    }
                } else {
                    reservedUserId = null
                    showLocked()
                }
                slot = newSlot
            } else {
                val previousState = slot?.connectionState
                val occupierId = newSlot.occupierId
                val reservedOccupierId = newSlot.reservedOccupierId
                val reservedExpiresAt = newSlot.reservedExpiresAt
                val wasMuted = slot?.occupierMuted
                val previousUuid = slot?.uuid
                // The previous state, uuid and mute flag are read before this assignment because
                // every comparison below must be against the old slot.
                slot = newSlot
                if (occupierId == null) {
                    if (reservedOccupierId == null) {
                        showOpen()
                    } else {
                        // A previous occupier's session is closed before the slot switches to
                        // reserved.
                        if (occupierUserId != null) {
                            disconnect()
                        }
                        resetSlotUser()
                        if (reservedExpiresAt != null) {
                            showReserved()
                            isBroadcasting.value = false
                            reservedUserId = reservedOccupierId
                            avatarInfo.postValue(ReservedUserInfo(reservedOccupierId, null, reservedExpiresAt))
                            reservedName.postValue(ProfileNames.defaultName(reservedOccupierId))
                            reservedCallback.setExpiry(reservedOccupierId, reservedExpiresAt)
                            subscriberRepo.requestProfile(reservedOccupierId, reservedCallback)
                        }
                    }
                } else {
                    reservedUserId = null
                    showOccupied()
                    if (wasMuted != newSlot.occupierMuted) {
                        mutedState.postValue(
                            mutedState.value?.copy(state = newSlot.occupierMuted)
                                ?: StatefulSlotTheme(newSlot.occupierMuted, iconRes = R.drawable.ic_audio_slot_muted)
                        )
                        // A mute arriving from the server also mutes the local stream if this
                        // client is the broadcaster.
                        if (isBroadcasting.value && newSlot.occupierMuted) {
                            webRtcSession?.mute()
                        }
                    }
                    // When the occupier changes, the old session is closed, placeholders are
                    // shown, and the profile is fetched. occupierCallback ignores answers for
                    // anyone else.
                    if (occupierUserId != occupierId) {
                        if (occupierUserId != null) {
                            disconnect()
                        }
                        occupierUserId = occupierId
                        occupierProfile.postValue(UserInfo(occupierId, null))
                        avatarInfo.postValue(null)
                        occupierName.postValue(ProfileNames.defaultName(occupierId))
                        subscriberRepo.requestProfile(occupierId, occupierCallback)
                    }
                    if (newSlot.connectionState == GroupAudioSlotState.CONNECTED) {
                        // While the connection is lost, connection handling is skipped so the
                        // session is not rebuilt on stale state. onReconnected clears the flag
                        // first.
                        if (!slotUpdating) {
                            val connected = webRtcSession?.isConnected() == true
                            broadcastLoading.postValue(false)
                            if (!isBroadcasting.value) {
                                // A listener reconnects when the state changed, the uuid changed,
                                // or its session is missing or down. For example, after
                                // updateForReconnect drops the session, connected is false here.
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
     * There is one shared instance for every reserved user. reservedUserId decides whether an
     * answer is still current, and expiries keeps each user's end time for when the answer
     * arrives.
     */
    private inner class SubscriberCallback : ProfileCallback<Subscriber> {
        private val expiries = HashMap<Long, Instant>()

        override fun onProfileRequestFailed(profileId: Long) {
            Logger.error(TAG, "Failed to retrieve Subscriber profile $profileId")
            synchronized(slotLock) {
                if (reservedUserId == profileId) {
                    avatarInfo.postValue(
                        ReservedUserInfo(profileId, null, expiries[profileId] ?: Instant.now())
                    )
                }
            }
        }

        override fun onProfileReceived(profile: Subscriber) {
            Logger.debug(TAG, "group audio: slot ${slot?.id} retrieved Subscriber $profile")
            synchronized(slotLock) {
                if (reservedUserId == profile.id) {
                    avatarInfo.postValue(
                        ReservedUserInfo(profile.id, profile.iconInfo, expiries[profile.id] ?: Instant.now())
                    )
                    reservedName.postValue(profile.name)
                    setCharmFromId(profile.selectedCharmId)
                }
            }
        }

        fun setExpiry(subscriberId: Long, reservedExpiresAt: Instant) {
            expiries[subscriberId] = reservedExpiresAt
        }

        override fun onProfileUpdated(profile: Subscriber) {
            onProfileReceived(profile)
        }
    }

    companion object {
        val TAG: String = AudioSlotImpl::class.java.simpleName
    }
}
