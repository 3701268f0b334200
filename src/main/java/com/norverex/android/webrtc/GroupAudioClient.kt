/*
 * Wraps one WebRTC PeerConnection for a single audio slot and feeds locally produced audio into
 * the audio device module through buffer mixer inputs. Construction creates the connection and,
 * when the broadcast flag is set, attaches a local microphone track. setLogger then creates an
 * offer and sets it as the local description, and connect applies the remote SDP as the answer.
 * Once a track is known (the local one when broadcasting, the received one otherwise), a Timer
 * repeatedly fetches stats, smooths the audioLevel value and reports it to the listener. Sound
 * clips and music chunks go into separate mixer-input maps, and close releases them along with the
 * timer, the connection and the local source.
 */
package com.norverex.android.webrtc

import android.text.TextUtils
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.deck.MusicRowViewModelImpl
import com.norverex.common.Logger
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsReport
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.WOLFPeerConnectionFactory
import org.webrtc.audio.WOLFJavaBufferMixerInput
import org.webrtc.audio.WOLFJavaBufferMixerInputObserver

/**
 * Acts as the Observer of the connection it creates in init, so the connection callbacks further
 * down write iceConnectionState and remoteAudioTrack.
 */
class GroupAudioClient(
    private val scopeProvider: CoroutineScopeProvider,
    private val slotId: Int,
    private val broadcast: Boolean,
    private val wolfFactory: WOLFPeerConnectionFactory,
    private var audioInputLevelListener: AudioLevelListener? = null,
    initialGain: Double = 1.0,
) : WebRtcClient, PeerConnection.Observer {

    companion object {
        private val TAG = GroupAudioClient::class.java.simpleName
    }

    /**
     * Base SdpObserver that only logs; the anonymous subclasses below override the callbacks they
     * act on and keep logging for the rest.
     */
    private open class LoggingSdpObserver : SdpObserver {
        override fun onCreateFailure(s: String) {
            Logger.debug(TAG, "group audio: PeerConnection.SdpObserver.onCreateFailure $s")
        }

        override fun onCreateSuccess(description: SessionDescription?) {
            Logger.debug(TAG, "group audio: PeerConnection.SdpObserver.onCreateSuccess")
        }

        override fun onSetFailure(s: String) {
            Logger.debug(TAG, "group audio: PeerConnection.SdpObserver.onSetFailure $s")
        }

        override fun onSetSuccess() {
            Logger.debug(TAG, "group audio: PeerConnection.SdpObserver.onSetSuccess")
        }
    }

    private val peerConnectionFactory = wolfFactory.getPeerConnectionFactory()
    /**
     * Sound-clip inputs keyed by the button id from playSound; flushed by setSlot and released in
     * close.
     */
    private val broadcastMixerInputs = mutableMapOf<Int, WOLFJavaBufferMixerInput>()
    /**
     * Music inputs keyed by music slot; ConcurrentHashMap.computeIfAbsent is atomic, so one slot
     * gets exactly one input even if called from several threads.
     */
    private val musicMixerInputs = java.util.concurrent.ConcurrentHashMap<Int, WOLFJavaBufferMixerInput>()
    /**
     * Last value from setOutputGain, applied to each sound input that playSound creates later so
     * new inputs match the existing ones.
     */
    private var baseGain: Float = 1f

    /**
     * Guards every swap, read and reschedule of statsTimer.
     */
    private val timerLock = Object()
    private lateinit var localAudioTrack: AudioTrack
    private var localAudioSource: AudioSource? = null
    @Volatile
    private var remoteAudioTrack: AudioTrack? = null
    /**
     * Previous smoothed level: the decay base in smoothLevel and the value a new level must differ
     * from before it is reported.
     */
    private var smoothedLevel = 0f
    @Volatile
    private var iceConnectionState: PeerConnection.IceConnectionState? = null
    /**
     * Set true by startBroadcast and false by disconnect.
     */
    private var muted = false

    @Volatile
    private var peerConnection: PeerConnection? = null

    @Volatile
    private var statsTimer: Timer? = null

    /**
     * The setter is synchronized and ignores equal values; when not broadcasting it pushes the new
     * value to the received track at once.
     */
    @Volatile
    private var gain: Double = initialGain
        @Synchronized
        set(value) {
            if (field != value) {
                field = value

                if (!isMuted()) {
                    remoteAudioTrack?.setVolume(value)
                }
            }
        }

    /**
     * Runs after all property initializers above, since Kotlin initializes in declaration order,
     * so peerConnectionFactory is ready when setupPeerConnection uses it.
     */
    init {
        setupPeerConnection()
    }

    /**
     * Ensure an existing PeerConnection is synchronized and disposed of before reassigning it.
     * */
    @Synchronized
    private fun replacePeerConnection(newPeerConnection: PeerConnection?) {
        // Disposes the old native connection before dropping the reference; close passes null here
        // to end the connection.
        peerConnection?.dispose()
        peerConnection = newPeerConnection
    }

    private fun replaceStatsTimer(newStatsTimer: Timer?) {
        synchronized(timerLock) {
            // Cancelling the old Timer discards its pending poll tasks, so a replaced or nulled
            // timer ends its polling chain.
            statsTimer?.cancel()
            statsTimer = newStatsTimer
        }
    }

    private fun currentStatsTimer(): Timer? = synchronized(timerLock) { statsTimer }

    /**
     * Installs a fresh Timer and schedules the first poll after 100 ms; holding timerLock across
     * both steps (the monitor is reentrant) keeps another thread from swapping the timer in
     * between.
     */
    private fun restartStatsPolling() {
        synchronized(timerLock) {
            replaceStatsTimer(Timer())
            currentStatsTimer()?.let { scheduleStatsPoll(it, 100L) }
        }
    }

    /**
     * Cached version of MixerInput per music slot
     * */
    private fun getMusicMixerInput(
        slot: Int,
        updateAudioMeterLevel: ((audioGain: Double) -> Unit)
    ): WOLFJavaBufferMixerInput {
        // The input is created, registered with the audio device module and given its observer
        // only on the first call for a slot; later calls reuse it and ignore their
        // updateAudioMeterLevel, so the first caller's callback stays in effect.
        return musicMixerInputs.computeIfAbsent(slot) {
            WOLFJavaBufferMixerInput().also { input ->
                wolfFactory.getWolfJavaAudioDeviceModule().addMixerInput(input)

                input.setObserver(object : WOLFJavaBufferMixerInputObserver() {
                    override fun onAudioGainChanged(audioGain: Double) {
                        Logger.debug(TAG, "onAudioGainChanged($audioGain)")

                        // Observer events are relaunched on the provider's scope, so the meter
                        // callback does not run on the observer's calling thread.
                        scopeProvider.scope.launch {
                            updateAudioMeterLevel(audioGain)
                        }
                    }

                    override fun onBufferBecameEmpty() {
                        scopeProvider.scope.launch {
                            Logger.debug(TAG, "onBufferBecameEmpty: buffer empty")
                        }
                    }
                })
            }
        }
    }

    /**
     * Updates only sound-clip inputs and remembers the value for future ones; music inputs keep
     * their own gain from rampGain.
     */
    override fun setOutputGain(outputGain: Float) {
        baseGain = outputGain
        broadcastMixerInputs.entries.forEach {
            it.value.setGain(outputGain)
        }
    }

    /**
     * Creates an offer with createMediaConstraints and sets it as the local description; a set
     * failure goes to logger.onLog, and on success the offer SDP goes to logger.onError. Does
     * nothing once the connection has been closed.
     */
    override fun setLogger(logger: WebRtcLogger?) {
        peerConnection?.createOffer(object : LoggingSdpObserver() {
            override fun onCreateSuccess(description: SessionDescription?) {
                if (description != null) {
                    Logger.debug(TAG, "group audio: slot $slotId PeerConnection.createOffer.onCreateSuccess ${description.description}")
                    peerConnection?.setLocalDescription(object : LoggingSdpObserver() {
                        override fun onSetFailure(s: String) {
                            Logger.debug(TAG, "group audio: slot $slotId PeerConnection.setLocalDescription failed $s")
                            logger?.onLog(s)
                        }

                        override fun onSetSuccess() {
                            Logger.debug(TAG, "group audio: slot $slotId PeerConnection.setLocalDescription succeeded!")
                            logger?.onError(description.description)
                        }
                    }, description)
                }
            }
        }, createMediaConstraints())
    }

    override fun setTransmitter(audioDetails: MusicRowViewModelImpl.AudioChunk) {
        // Appends the chunk to the input for its musicModuleInstance, creating that input on the
        // first chunk with the chunk's onAudioGainChanged callback.
        getMusicMixerInput(audioDetails.musicModuleInstance, audioDetails.onAudioGainChanged).addSamples(audioDetails.bytes, audioDetails.sampleRate, audioDetails.channelCount)
    }

    /**
     * The slotId parameter shadows the class property and selects a music input, creating one if
     * absent; the gain is applied at once through setGain.
     */
    override fun rampGain(targetGain: Float, slotId: Int, updateAudioMeterLevel: ((audioGain: Double) -> Unit)) {
        val input = getMusicMixerInput(slotId, updateAudioMeterLevel)
        input.setGain(targetGain)
    }

    /**
     * Only CONNECTED and COMPLETED count; before the first ICE callback the state is null, giving
     * false.
     */
    override fun isConnected(): Boolean {
        return when (iceConnectionState) {
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED -> true
            else -> false
        }
    }

    /**
     * Flushes the sound-clip input stored under that key; an unknown key does nothing.
     */
    override fun setSlot(slot: Int) {
        broadcastMixerInputs[slot]?.flush()
    }

    /**
     * Returns the constructor's broadcast flag, fixed for the client's lifetime; it decides send
     * versus receive throughout the class.
     */
    override fun isMuted() = broadcast

    override fun setInputGain(inputGain: Float) {
        // input gain is global for all input slots
        wolfFactory.getWolfJavaAudioDeviceModule().setBaseGain(inputGain)
    }

    /**
     * Order matters: the timer stops first so no poll reaches a disposed connection, then the
     * connection, then the local track before its source; the listener gets a final 0 before being
     * dropped.
     */
    override fun close() {
        Logger.debug(TAG, "group audio: stopping audio for slot $slotId")
        replaceStatsTimer(null)
        replacePeerConnection(null)

        // localAudioSource is set only together with localAudioTrack, so this check also keeps the
        // uninitialized lateinit track from being read on a non-broadcast client.
        localAudioSource?.let {
            localAudioTrack.dispose()
            it.dispose()
        }
        localAudioSource = null

        audioInputLevelListener?.didReceiveAudioLevel(0f)
        audioInputLevelListener = null

        // Each input is removed from the audio device module before being released, and the maps
        // are cleared so a later call creates fresh inputs.
        broadcastMixerInputs.values.forEach {
            wolfFactory.getWolfJavaAudioDeviceModule().removeMixerInput(it)
            it.release()
        }
        broadcastMixerInputs.clear()

        musicMixerInputs.values.forEach {
            wolfFactory.getWolfJavaAudioDeviceModule().removeMixerInput(it)
            it.release()
        }
        musicMixerInputs.clear()
    }

    /**
     * Returns the MediaConstraints used for the offer and the local audio source.
     * */
    private fun createMediaConstraints(): MediaConstraints {
        val mediaConstraints = MediaConstraints()
        // Broadcasting gives receive=false and send=true; otherwise receive=true and send=false;
        // video is always off.
        mediaConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", if (isMuted()) "false" else "true"))
        mediaConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"))
        mediaConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToSendAudio", if (isMuted()) "true" else "false"))
        mediaConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToSendVideo", "false"))
        return mediaConstraints
    }

    /**
     * Applies the remote SDP as an answer to the PeerConnection and reports the result to [callback].
     * */
    override fun connect(remoteDescription: String, callback: WebRtcCallback?) {
        // An empty SDP string yields null here and is reported through onMessage instead of
        // reaching the connection.
        val answerDescription = createAnswerDescription(remoteDescription)
        if (answerDescription == null) {
            Logger.debug(TAG, "group audio: slot $slotId empty remote description")
            callback?.onMessage("empty remote description")
            return
        }

        // With no connection (after close) nothing happens and the callback is never invoked.
        peerConnection?.setRemoteDescription(object : LoggingSdpObserver() {
            override fun onSetFailure(s: String) {
                Logger.debug(TAG, "group audio: slot $slotId PeerConnection.setRemoteDescription.onSetFailure $s $remoteDescription")
                callback?.onMessage(s)
            }

            override fun onSetSuccess() {
                Logger.debug(TAG, "group audio: slot $slotId PeerConnection.setRemoteDescription.onSetSuccess $remoteDescription")

                // When broadcasting, the local track is stored as remoteAudioTrack so stats
                // polling reads its media-source level; polling starts only after the answer is
                // accepted.
                if (isMuted()) {
                    remoteAudioTrack = localAudioTrack
                    restartStatsPolling()
                }

                // Success is reported through onClosed; failure goes through onMessage above.
                callback?.onClosed()
            }
        }, answerDescription)
    }

    /**
     * Restores the module's base gain to 1, undoing the 0 set by startBroadcast.
     */
    override fun disconnect() {
        wolfFactory.getWolfJavaAudioDeviceModule().setBaseGain(1f)
        muted = false
    }

    /**
     * Goes through the gain setter, so equal values and broadcast mode leave the track volume
     * unchanged.
     */
    override fun setGain2(gain: Double) {
        this.gain = gain
    }

    override fun playSound(audioDetails: SoundAudioDetails) {
        val buttonId = audioDetails.buttonId

        // One input per button id, created at baseGain; its observer captures the first call's
        // audioDetails, so a later play of the same button reuses those callbacks, and
        // onBufferBecameEmpty reports completion with that buttonId.
        broadcastMixerInputs.computeIfAbsent(buttonId) {
            WOLFJavaBufferMixerInput().also { input ->
                input.setGain(baseGain)
                wolfFactory.getWolfJavaAudioDeviceModule().addMixerInput(input)

                input.setObserver(object : WOLFJavaBufferMixerInputObserver() {
                    override fun onAudioGainChanged(audioGain: Double) {
                        Logger.debug(TAG, "onAudioGainChanged($audioGain)")

                        scopeProvider.scope.launch {
                            audioDetails.onAudioGainChanged(audioGain)
                        }
                    }

                    override fun onBufferBecameEmpty() {
                        scopeProvider.scope.launch {
                            Logger.debug(TAG, "onBufferBecameEmpty: buffer empty")
                            audioDetails.onAudioFinishedCallback(buttonId)
                        }
                    }
                })
            }
        }.addSamples(
            audioDetails.audioBufferArray,
            audioDetails.sampleRate,
            audioDetails.channelCount
        )
    }

    /**
     * Master gain on the module, separate from the base gain changed by setInputGain,
     * startBroadcast and disconnect.
     */
    override fun setVolume(volume: Float) {
        wolfFactory.getWolfJavaAudioDeviceModule().setMasterGain(volume)
    }

    override fun onAddStream(stream: MediaStream) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onAddStream $stream")
    }

    override fun onAddTrack(rtpReceiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onAddTrack $rtpReceiver ${mediaStreams?.joinToString()}")
        if (!isMuted()) {
            // A non-audio track gives null through as?, so no volume is set, but polling still
            // restarts.
            remoteAudioTrack = rtpReceiver?.track() as? AudioTrack
            remoteAudioTrack?.setVolume(gain)
            restartStatsPolling()
        }
    }

    override fun onDataChannel(dataChannel: DataChannel) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onDataChannel $dataChannel")
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onIceCandidate $iceCandidate")
    }

    override fun onIceCandidatesRemoved(iceCandidates: Array<out IceCandidate>?) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onIceCandidatesRemoved $iceCandidates")
    }

    /**
     * Stored only for isConnected.
     */
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
        Logger.debug("${TAG}_AUDIOSTAGE", "group audio: slot $slotId PeerConnection.onIceConnectionChange $newState")
        iceConnectionState = newState
    }

    override fun onIceConnectionReceivingChange(isReceiving: Boolean) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onIceConnectionReceivingChange $isReceiving")
    }

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onIceGatheringChange $newState")
    }

    override fun onRemoveStream(stream: MediaStream?) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onRemoveStream $stream")
    }

    override fun onRenegotiationNeeded() {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onRenegotiationNeeded")
    }

    override fun onSignalingChange(newState: PeerConnection.SignalingState) {
        Logger.debug(TAG, "group audio: slot $slotId PeerConnection.onSignalingChange $newState")
    }

    /**
     * Flushes the music input for that slot; unknown slots do nothing.
     */
    override fun selectSlot(slot: Int) {
        musicMixerInputs[slot]?.flush()
    }

    /**
     * Sets the module's base gain to 0 and shows a zero level to the listener at once.
     */
    override fun startBroadcast() {
        wolfFactory.getWolfJavaAudioDeviceModule().setBaseGain(0.0f)
        muted = true
        audioInputLevelListener?.didReceiveAudioLevel(0.0f)
    }

    /**
     * Creates a local AudioTrack that is responsible for encoding the microphones output.
     * */
    private fun createLocalAudioTrack(): AudioTrack {
        val audioConstraints = createMediaConstraints()
        val audioSource = peerConnectionFactory.createAudioSource(audioConstraints)
        localAudioSource = audioSource
        // Track id combines the prefix and the slot, e.g. slot 3 gives "audio3"; the source uses
        // the same constraints as the offer.
        localAudioTrack = peerConnectionFactory.createAudioTrack("audio${slotId}", audioSource)
        return localAudioTrack
    }

    /**
     * Wraps the provided SDP in an ANSWER SessionDescription, or returns null if it is empty.
     * */
    private fun createAnswerDescription(remoteDescription: String): SessionDescription? {
        // TextUtils.isEmpty checks length only, so a whitespace-only string still becomes an
        // ANSWER description.
        return if (!TextUtils.isEmpty(remoteDescription)) {
             SessionDescription(SessionDescription.Type.ANSWER, remoteDescription)
        }else{
            null
        }
    }

    /**
     * Updates the audio level from the client's encoder, stores it locally and sends to the AudioLevelListener.
     * This method needs to be triggered by [scheduleStatsPoll()].
     * */
    private fun updateAudioLevel(report: RTCStatsReport) {
        // Takes the first stats entry of the chosen type and its audioLevel member; no matching
        // entry or a non-Double value counts as 0.
        val type = if (isMuted()) "media-source" else "inbound-rtp"
        // "media-source" stats are reported only for the local AudioTrack stored in remoteAudioTrack if isMuted()
        val audioLevel = (report.statsMap.entries.firstOrNull { it.value.type == type }
            ?.let { (it.value.members["audioLevel"] as? Double) } ?: 0.0).toFloat()

        // Worked example: previous 0.5 and new 0.1 give max(0.4, 0.1) = 0.4; new 0.7 gives 0.7, so
        // peaks show at once and quiet levels fall 20% per poll.
        val smoothedLevel = smoothLevel(audioLevel)

        // The listener receives both the raw and the smoothed level, and only when the smoothed
        // value changes.
        if (smoothedLevel != this.smoothedLevel) {
            this.smoothedLevel = smoothedLevel
            audioInputLevelListener?.didReceiveAudioLevel(audioLevel, smoothedLevel)
        }

        // Schedules the next poll 100 ms later on whichever timer is current, forming a chain that
        // ends when close sets the timer to null.
        synchronized(timerLock) {
            currentStatsTimer()?.let { scheduleStatsPoll(it, 100L) }
        }
    }

    /**
     * Create a new PeerConnection using [peerConnectionFactory].
     * */
    private fun setupPeerConnection() {
        // No ICE servers are configured, so only local candidates are gathered.
        val iceServers = listOf<PeerConnection.IceServer>()
        replacePeerConnection(peerConnectionFactory.createPeerConnection(iceServers, this))

        // Only a broadcasting client sends a local track, under the stream id "stream" plus the
        // slot.
        if (isMuted()) {
            peerConnection?.addTrack(createLocalAudioTrack(), listOf("stream$slotId"))
        }
    }

    /**
     * Smooths out audio level peaks and noise, returns a smoothed level between 0.0f-1.0f.
     * */
    private fun smoothLevel(audioLevel: Float): Float {
        // Let the previous level decay by the smoothing factor so that "noisy" levels fall off gradually
        return max(smoothedLevel * 0.8f, clampLevel(audioLevel))
    }

    /**
     * Clamps the audio level retrieved from a client's local or remote AudioTrack to a range of 0.0f-1.0f.
     * */
    private fun clampLevel(audioLevel: Float): Float {
        // Examples: 1.3 becomes 1.0, -0.2 becomes 0.0.
        return min(max(audioLevel, 0f), 1f)
    }

    /**
     * Creates a new getStats task and sets it to be executed at a regular interval.
     * The result of the stats poll needs to be handled by updateAudioLevel().
     * */
    private fun scheduleStatsPoll(timer: Timer, delayMillis: Long) {
        // Two stages: after the delay getStats runs, and its callback hands the report to the
        // current timer 8 ms later; a report arriving after close finds no timer and is dropped.
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    peerConnection?.getStats { report ->
                        synchronized(timerLock) {
                            currentStatsTimer()?.schedule(object : TimerTask() {
                                override fun run() {
                                    updateAudioLevel(report)
                                }
                            }, 8L) // MS
                        }
                    }
                } catch (ex: IllegalStateException) {
                    // The chain is not rescheduled after this failure, so polling stops until
                    // restartStatsPolling runs again.
                    Logger.error(TAG, "group audio: slot $slotId getStats failed as Track already disposed", ex)
                }
            }
        }, delayMillis)
    }

}
