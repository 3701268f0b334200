package com.norverex.android.deck

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.InfoSheetCallbacks
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepoImpl
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.ui.deck.VolumeController
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.deck.DeckState
import com.norverex.android.ui.deck.Song
import com.norverex.android.util.CachingProxyHelper
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * A music row of the DJ deck. A track (a file the user picked, or one of the deck's library) is decoded with
 * `MediaExtractor`/`MediaCodec` ([DecoderCallback]) and each chunk handed to the stage's focused slot, whose
 * WebRTC client mixes it into the slot's broadcast on this row's music input ([musicSlot]); the row's fader
 * is that input's gain. With no slot held the chunks go nowhere.
 */
open class MusicRowViewModelImpl(
    private val titleRes: Int,
    private val application: NorverexApplication,
    stageDataStore: StageDataStore,
    override val barVolume: VolumeController,
    stageSessionOwner: StageSessionOwner,
    scopeProvider: CoroutineScopeProvider,
    val dispatcherIO: CoroutineDispatcher,
    private val djDeckTrackRepo: DjDeckTrackPickerRepoImpl,
    private val mediaProxy: CachingProxyHelper,
    private val audioStage: AudioStageInternal,
    analytics: InfoSheetCallbacks,
) : ViewModel(), DeckController {

    class AudioChunk(
        val musicModuleInstance: Int,
        val bytes: ShortArray,
        val sampleRate: Int,
        val channelCount: Int,
        val onAudioGainChanged: (Double) -> Unit
    )

    /** The music input of the slot's broadcast that this row plays on. */
    val musicSlot = MutableStateFlow(1)
    /** The row's track, once one is picked. */
    val mediaSourceFlow = MutableStateFlow<DeckTrackSource?>(null)
    /** Per music input: whether its decoder still runs. */
    val decodeStatus = MutableStateFlow<Map<Int, Boolean>?>(emptyMap())
    val codecs: MutableMap<Int, MediaCodec?> = mutableMapOf()
    val jobs: MutableMap<Int, Job?> = mutableMapOf()
    lateinit var trackFormat2: MediaFormat
        private set
    /** The level the slot's mixer reports for this row's input shows on the row's meter. */
    val gainCallback: (Double) -> Unit = { level -> viewModelScope.launch { AudioMeterSuspend(this@MusicRowViewModelImpl, level)(this) } }

    private val position = MutableStateFlow(0)
    /** Set while the row is to go on from [seekPositionUs] (moved by the slider) rather than from the start. */
    val offsetState = MutableStateFlow(false)
    private var seekPositionUs = 0L
    private var remainingMs = 0L
    private var countdown: PlaybackCountdownTimer? = null
    private val subtitle = MutableLiveData<String?>()
    private var otherDeck: DeckController? = null
    private var errors: MutableLiveData<SingleEvent<String>>? = null
    private val requests = MutableLiveData<UnitEvent>()
    private var overrideJob: Job? = null

    override fun getName(): Int = titleRes
    override val selectedState: MutableState<Boolean?> = mutableStateOf(false)
    override val playingState: MutableState<Boolean?> = mutableStateOf(false)
    override val volumeState: MutableState<Float?> = mutableStateOf(null)
    override val expandedState: MutableState<Boolean?> = mutableStateOf(null)
    override val gestureOffset: MutableState<Float?> = mutableStateOf(null)
    override val loadingState: MutableState<Boolean?> = mutableStateOf(false)

    override fun setSlot(slot: Int) {
        musicSlot.value = slot
    }

    override fun attachDeck(deckController: DeckController) {
        otherDeck = deckController
        // Two rows never share one music input.
        if (deckController is MusicRowViewModelImpl && deckController.musicSlot.value == musicSlot.value) {
            deckController.setSlot(musicSlot.value + 1)
        }
    }

    override fun bindLifecycle(owner: MutableLiveData<SingleEvent<String>>) {
        errors = owner
    }

    /** A picked file, or a library track (through the caching proxy). A playing row goes on with the new one. */
    override fun onMusicSelected(uri: Uri?, track: DeckTracksDisplayItem?) {
        val source = when {
            uri != null -> application.contentResolver.openFileDescriptor(uri, "r")
                ?.let { DeckTrackSource.FileDescriptorSource(it) }
            track != null -> DeckTrackSource.PathSource(mediaProxy.getProxyUrl(track.url, true) ?: track.url)
            else -> null
        } ?: return
        mediaSourceFlow.value?.close()
        mediaSourceFlow.value = source
        offsetState.value = false
        subtitle.value = track?.longName ?: uri?.lastPathSegment
        selectedTrackId.value = if (track == null) subtitle.value else null
        currentSong.value = Song(subtitle.value ?: "", 0)
        if (playingState.value == true) startPlay()
    }

    override fun setPlaying(playing: Boolean) {
        if (playing) startPlay() else stopPlay()
    }

    fun startPlay() {
        val source = mediaSourceFlow.value ?: return
        val slot = musicSlot.value
        countdown?.cancel()
        releaseCodecAt(slot)
        // After a seek the track goes on from there, else from its start.
        val fromUs = if (offsetState.value) seekPositionUs else 0L
        offsetState.value = false
        var extractor: MediaExtractor? = null
        try {
            extractor = MediaExtractor()
            source.setDataSource(extractor)
            trackFormat2 = extractor.getTrackFormat(0)
            if (trackFormat2.containsKey(MediaFormat.KEY_DURATION)) {
                currentSong.value = currentSong.value?.copy(length = trackFormat2.getLong(MediaFormat.KEY_DURATION) / 1000)
            }
            extractor.selectTrack(0)
            if (fromUs > 0) extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            val mime = trackFormat2.getString(MediaFormat.KEY_MIME) ?: run {
                extractor.release()
                return
            }
            val codec = MediaCodec.createDecoderByType(mime)
            codecs[slot] = codec
            decodeStatus.value = decodeStatus.value?.plus(slot to true)
            position.value = (fromUs / 1000).toInt()
            codec.setCallback(DecoderCallback(extractor, this, slot, ChatRouteContent(this, slot)))
            extractor = null
            codec.configure(trackFormat2, null, null, 0)
            codec.start()
            playingState.value = true
            // The countdown moves the play position (which paces the decoder, at most 300 s ahead) and at the
            // track's end plays it again (Loop on) or stops the row.
            val length = currentSong.value?.length ?: 0
            if (length > 0) countdown = PlaybackCountdownTimer(if (fromUs > 0) remainingMs else length, this).also { it.start() }
        } catch (e: Exception) {
            Logger.error(DeckLog.tag, "Could not play the row's track", e)
            extractor?.release()
            reportError()
        }
    }

    private fun stopPlay() {
        countdown?.cancel()
        releaseCodecAt(musicSlot.value)
        playingState.value = false
        resetPlayback()
    }

    /** The row's track goes back to its start. */
    fun resetPlayback() {
        position.value = 0
        setSeekPositionUs(0)
        offsetState.value = false
    }

    fun updatePlayingFlags(playing: Boolean, expand: Boolean) {
        playingState.value = playing
        expandedState.value = expand
    }

    /** The countdown's time left (ms): where a seek's new countdown starts. */
    fun setRemainingUs(remaining: Long) {
        remainingMs = remaining
    }

    fun setSeekPositionUs(positionUs: Long) {
        seekPositionUs = positionUs
    }

    fun releaseCodecAt(slot: Int) {
        jobs.remove(slot)?.cancel()
        try {
            codecs[slot]?.let {
                it.stop()
                it.release()
            }
        } catch (e: Exception) {
            Logger.error(DeckLog.tag, "Exception while releasing MediaCodec", e)
        } finally {
            codecs[slot] = null
            decodeStatus.value = decodeStatus.value?.plus(slot to false)
        }
    }

    fun updateAudioLevel(volume: Float) {
        audioStage.focusedSlotId?.let { audioStage.applySlotAudio(it, volume, musicSlot.value) {} }
    }

    /** Hands a decoded chunk to the focused slot's broadcast. */
    fun updateAudioDetails(chunk: AudioChunk) {
        audioStage.focusedSlotId?.let { audioStage.updateSlotSong(it, chunk) }
    }

    fun reportError() {
        errors?.postValue(SingleEvent(application.getString(R.string.dj_deck_drm_error_title)))
        drmErrorVisible.value = true
    }

    override fun observeDeckEvents(): MutableStateFlow<Int> = position
    override fun observeSubtitle(): LiveData<String?> = subtitle

    override fun dismiss() {
        stopPlay()
        mediaSourceFlow.value?.close()
        mediaSourceFlow.value = null
        subtitle.value = null
        selectedTrackId.value = null
        currentSong.value = null
    }

    override fun release() = dismiss()
    override fun removeItem(id: Long) = dismiss()
    override fun clearQueue() = dismiss()
    override fun resetProgress() {
        if (playingState.value == true) startPlay()
    }
    override fun skipNext() = resetProgress()
    /** A selected row plays its track again at the track's end ([PlaybackCountdownTimer.onFinish]). */
    override fun setLooping(looping: Boolean) {
        selectedState.value = looping
    }
    override fun openSettings() {}
    override fun showPicker() {
        requests.value = UnitEvent()
    }
    override fun collapse() {}
    override fun hideDeck() {}
    override fun startPreview() {}
    override fun stopPreview() {}
    override fun observeSeeks(): StateFlow<Song?> = currentSong
    override fun observeRequests(): LiveData<UnitEvent> = requests
    override fun observeVolumeChanges() = barVolume.volumeFlow
    override fun observeLevels() = MutableStateFlow<Float?>(null)

    init {
        // The row's fader is the gain of its music input in the focused slot's broadcast.
        viewModelScope.launch(dispatcherIO) {
            barVolume.volumeFlow.collectLatest { VolumeLevelSuspend(this@MusicRowViewModelImpl)(it) }
        }
    }

    override val tracks = djDeckTrackRepo.tracksState.map { list ->
        list.map { DeckTracksDisplayItem(it.identifier, it.longName, it.category, it.url) }
    }
    override val selectedTrackId = MutableStateFlow<String?>(null)
    override fun commitSelection() = setPlaying(true)
    override val drmErrorVisible = MutableStateFlow(false)
    override fun setDrmErrorVisible(visible: Boolean) {
        drmErrorVisible.value = visible
    }

    override val currentSong = MutableStateFlow<Song?>(null)
    override val overrideState = mutableStateOf<DeckState?>(null)
    override val isRandomEnabled = mutableStateOf(false)
    override val isLoopEnabled = mutableStateOf(false)
    override val isPlaying: State<Boolean> = derivedStateOf { playingState.value == true }
    override val isLocked: Boolean get() = audioStage.focusedSlotId == null

    /** Shows [state] on the display for [millis], unless something else replaces it meanwhile. */
    private fun showOverride(state: DeckState, millis: Long) {
        overrideJob?.cancel()
        overrideState.value = state
        overrideJob = viewModelScope.launch {
            delay(millis)
            if (overrideState.value === state) overrideState.value = null
        }
    }

    override fun toggleRandom() {
        isRandomEnabled.value = !isRandomEnabled.value
        showOverride(DeckState.EnabledState(isRandomEnabled.value), 2000)
    }

    override fun toggleLoop() {
        isLoopEnabled.value = !isLoopEnabled.value
        setLooping(isLoopEnabled.value)
        showOverride(DeckState.ToggledState(isLoopEnabled.value), 2000)
    }

    override fun togglePlayback() = setPlaying(playingState.value != true)
    override fun stop() = setPlaying(false)
    override fun onPlayTimeClick() = showOverride(DeckState.StoppedState, 3000)
    override fun onSeekIdle() {
        if (overrideJob?.isActive != true) showOverride(DeckState.StoppedState, 3000)
    }

    /** Moves the playing track to [positionMs]. */
    override fun seekTo(positionMs: Int) {
        val length = currentSong.value?.length ?: return
        setSeekPositionUs(positionMs * 1000L)
        setRemainingUs(length - positionMs)
        offsetState.value = true
        position.value = positionMs
        if (playingState.value == true) startPlay()
        showOverride(DeckState.StoppedState, 3000)
    }

    override fun cancelCountdown() {
        overrideState.value = null
    }

    override fun onTrackOptionsClick() = dismiss()

    override fun onCleared() {
        super.onCleared()
        dismiss()
    }
}
