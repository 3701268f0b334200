package com.norverex.android.deck

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.InfoSheetCallbacks
import com.norverex.android.NorverexApplication
import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepoImpl
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.ui.deck.VolumeController
import com.norverex.android.util.CachingProxyHelper
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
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
    djDeckTrackRepo: DjDeckTrackPickerRepoImpl,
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
    private var positionJob: Job? = null
    private val subtitle = MutableLiveData<String?>()
    private var otherDeck: DeckController? = null
    private var errors: MutableLiveData<Boolean>? = null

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

    override fun bindLifecycle(owner: MutableLiveData<Boolean>) {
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
        subtitle.value = track?.longName ?: uri?.lastPathSegment
        if (playingState.value == true) startPlay()
    }

    override fun setPlaying(playing: Boolean) {
        selectedState.value = playing
        if (playing) startPlay() else stopPlay()
    }

    fun startPlay() {
        val source = mediaSourceFlow.value ?: return
        val slot = musicSlot.value
        positionJob?.cancel()
        releaseCodecAt(slot)
        try {
            val extractor = MediaExtractor()
            source.setDataSource(extractor)
            trackFormat2 = extractor.getTrackFormat(0)
            extractor.selectTrack(0)
            val mime = trackFormat2.getString(MediaFormat.KEY_MIME) ?: return
            val codec = MediaCodec.createDecoderByType(mime)
            codecs[slot] = codec
            decodeStatus.value = decodeStatus.value?.plus(slot to true)
            position.value = 0
            codec.setCallback(DecoderCallback(extractor, this, slot, ChatRouteContent(this, slot)))
            codec.configure(trackFormat2, null, null, 0)
            codec.start()
            playingState.value = true
            // The play position (ms since the track started) paces the decoder (at most 300 s ahead).
            val started = System.currentTimeMillis()
            positionJob = viewModelScope.launch(dispatcherIO) {
                while (true) {
                    delay(1000)
                    position.value = (System.currentTimeMillis() - started).toInt()
                }
            }
        } catch (e: Exception) {
            Logger.error(DeckLog.tag, "Could not play the row's track", e)
            reportError()
        }
    }

    private fun stopPlay() {
        positionJob?.cancel()
        releaseCodecAt(musicSlot.value)
        playingState.value = false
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
        errors?.postValue(true)
    }

    override fun observeDeckEvents(): MutableStateFlow<Int> = position
    override fun observeSubtitle(): LiveData<String?> = subtitle

    override fun dismiss() {
        stopPlay()
        mediaSourceFlow.value?.close()
        mediaSourceFlow.value = null
        subtitle.value = null
    }

    override fun release() = dismiss()
    override fun removeItem(id: Long) = dismiss()
    override fun clearQueue() = dismiss()
    override fun resetProgress() {
        if (playingState.value == true) startPlay()
    }
    override fun skipNext() = resetProgress()
    override fun setLooping(looping: Boolean) {}
    override fun openSettings() {}
    override fun showPicker() {}
    override fun collapse() {}
    override fun hideDeck() {}
    override fun startPreview() {}
    override fun stopPreview() {}
    override fun observeSeeks() = MutableStateFlow<Long?>(null)
    override fun observeRequests() = MutableStateFlow<Unit?>(null)
    override fun observeVolumeChanges() = barVolume.volumeFlow
    override fun observeLevels() = MutableStateFlow<Float?>(null)

    init {
        // The row's fader is the gain of its music input in the focused slot's broadcast.
        viewModelScope.launch(dispatcherIO) {
            barVolume.volumeFlow.collectLatest { VolumeLevelSuspend(this@MusicRowViewModelImpl)(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        dismiss()
    }
}
