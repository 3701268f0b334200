/*
 * Plays up to five sound-effect slots (keys 1 to 5) into the audio stage by decoding bundled asset
 * files with MediaCodec in asynchronous mode and pushing each block of 16-bit PCM to the stage's
 * focused slot. onTrackChanged looks up a slot's asset name, starts a decoder whose callback
 * streams chunks to the stage, and highlights the Sounds row on the deck panel. Two playing-state
 * maps are kept: playingSlotsLive follows the decoder, while the exposed stateFlow goes false on
 * explicit stops and resets, or when the stage reports a slot finished after its decoder has
 * ended. The init block must complete first, because each highlight call dereferences soundsPanel
 * with !!.
 */
package com.norverex.android.deck

import app.analytics.InfoSheetCallbacks
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.NorverexApplication
import com.norverex.android.base.sounds.SoundEffect
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot as ROW
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.dj.SoundConfigurationDisplayItem
import com.norverex.android.gui.dj.SoundEffectsViewModel
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.deck.VolumeController
import com.norverex.android.webrtc.SoundAudioDetails
import com.norverex.common.Logger
import java.io.IOException
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SoundsRowViewModelImpl(
    private val application: NorverexApplication,
    stageSessionOwner: StageSessionOwner,
    private val ioDispatcher: CoroutineDispatcher,
    private val analytics: InfoSheetCallbacks,
    private val barVolume: VolumeController,
    private val audioStage: AudioStageInternal,
    private val sharedSoundViewModel: SoundEffectsViewModel,
) : ViewModel(), DeckViewState,
    AudioStageInternal by audioStage {
    override val volumeController: VolumeController
        get() = barVolume
    override val tracksLiveData: MutableLiveData<UnitEvent> = MutableLiveData<UnitEvent>()

    override fun stop() {
        // postValue lets stop be called from any thread; observers get a fresh UnitEvent each
        // time.
        tracksLiveData.postValue(UnitEvent())
    }

    private var soundsPanel: DeckControlsViewModel? = null

    /**
     * Slots 1 to 5 start as not playing; updates add or replace entries with map plus, so a key
     * outside 1 to 5 becomes a new entry.
     */
    private val playingSlots = MutableStateFlow(mapOf(1 to false, 2 to false, 3 to false, 4 to false, 5 to false))
    override val stateFlow = playingSlots.asStateFlow()
    private val playingSlotsLive = MutableLiveData<Map<Int, Boolean>?>(mapOf(1 to false, 2 to false, 3 to false, 4 to false, 5 to false))
    /**
     * Holds at most one live decoder per slot; releaseCodec resets an entry to null.
     */
    private val codecs: MutableMap<Int, MediaCodec?> = mutableMapOf(1 to null, 2 to null, 3 to null, 4 to null, 5 to null)
    private var soundJob: Job? = null
    var sessionState = MutableLiveData<Boolean>()
        private set

    /**
     * The int is applied as a float gain to whichever slot the stage has focused; with no focused
     * slot nothing happens.
     */
    fun setSlotLevel(level: Int) {
        audioStage.focusedSlotId?.let {
            audioStage.setSlotGain(it, level.toFloat())
        }
    }

    fun setSlotVolume(volume: Float) {
        audioStage.focusedSlotId?.let {
            audioStage.setSlotVolume(it, volume)
        }
    }

    /**
     * Each decoded chunk arrives here, so chunks go to the focused slot at the time of delivery
     * rather than to a fixed slot.
     */
    fun pushAudioDetails(audioDetails: SoundAudioDetails) {
        audioStage.focusedSlotId?.let {
            audioStage.updateSlotSound(it, audioDetails)
        }
    }

    private fun startDecoding(slot: Int, mime: String, extractor: MediaExtractor, format: MediaFormat, onAudio: (ShortArray) -> Unit) {
        val codec = MediaCodec.createDecoderByType(mime)
        // The slot counts as playing in the decoder map before the codec starts, so an
        // end-of-stream callback can later flip it back.
        playingSlotsLive.value = playingSlotsLive.value?.plus(slot to true)
        // Stops and frees any decoder still running on this slot, so tapping a slot again restarts
        // it; the new codec is stored only afterwards.
        releaseCodec(slot)
        codecs[slot] = codec

        // In asynchronous mode the callback has to be set before configure, which is why these
        // three calls keep this order.
        codec.setCallback(CodecCallback(extractor, slot, onAudio))
        codec.configure(format, null, null, 0)
        codec.start()
    }


    private inner class CodecCallback(
        private val extractor: MediaExtractor,
        private val slot: Int,
        private val onAudio: (ShortArray) -> Unit,
    ) : MediaCodec.Callback() {
        /**
         * Once output has ended the codec is released, so later input callbacks must not touch it.
         */
        private var outputEnded = false
        private var inputEnded = false

        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            Logger.error("FragmentChatViewModelImpl.TAG", "Codec onError", e)
        }

        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            if (outputEnded) return
            if (inputEnded) return

            val buf = codec.getInputBuffer(index) ?: return
            // Returns a negative size when the extractor has no more samples, which selects the
            // end-of-stream branch below.
            val sampleSize = extractor.readSampleData(buf, 0)

            if (sampleSize >= 0) {
                codec.queueInputBuffer(
                    index,
                    0,
                    sampleSize,
                    extractor.sampleTime,
                    0
                )
                // Advancing after queueing keeps sampleTime in step with the next read.
                extractor.advance()
            } else {
                codec.queueInputBuffer(
                    index,
                    0,
                    0,
                    -1,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
                // The end-of-stream buffer is queued only once; further input callbacks return
                // early.
                inputEnded = true
            }
        }

        override fun onOutputBufferAvailable(
            codec: MediaCodec,
            index: Int,
            info: MediaCodec.BufferInfo
        ) {
            val outBuffer =
                codec.getOutputBuffer(index)
            // Reading starts at position zero and runs to the buffer's limit, viewed as
            // native-order shorts; for example a limit of 4096 bytes yields 2048 samples.
            outBuffer?.rewind()
            outBuffer?.order(ByteOrder.nativeOrder())

            val shortBuffer = outBuffer?.asShortBuffer()
            val data = ShortArray(shortBuffer?.remaining() ?: 0)
            shortBuffer?.get(data)

            // Empty output, such as a bare end-of-stream buffer, is not forwarded to the stage.
            if (data.isNotEmpty()) {
                onAudio(data)
            }

            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                outputEnded = true
            }

            // The buffer is handed back before the codec is stopped, since its index is invalid
            // after release.
            codec.releaseOutputBuffer(index, false)

            if (outputEnded) {
                // Only the decoder map is cleared here; the exposed stateFlow waits for
                // SlotStoppedCallback.
                playingSlotsLive.value = playingSlotsLive.value?.plus(slot to false)
                releaseCodec(slot)
                extractor.release()
            }
        }

        override fun onOutputFormatChanged(
            codec: MediaCodec,
            format: MediaFormat
        ) {
            Logger.debug("FragmentChatViewModelImpl.TAG", "Codec onOutputFormatChanged $format")
        }
    }


    private fun loadSound(index: Int, type: String) : SoundAudioDetails? {
        return try {
            val extractor = MediaExtractor()
            application.assets.openFd(type).use { afd ->
                extractor.setDataSource(afd)
            }
            val format = extractor.getTrackFormat(0)
            extractor.selectTrack(0)

            // Without a mime type no decoder can be chosen, so nothing plays; the extractor stays
            // open in that case.
            val mime = format.getString(MediaFormat.KEY_MIME) ?: return null

            // Sample rate and channel count are read from the track format for every chunk, and
            // each chunk carries new gain and finish callbacks.
            startDecoding(index, mime, extractor, format) { chunk ->
                pushAudioDetails(
                    SoundAudioDetails(
                        buttonId = index,
                        audioBufferArray = chunk,
                        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                        onAudioGainChanged = MeterLevelCallback(),
                        onAudioFinishedCallback = SlotStoppedCallback()
                    )
                )
            }
            // Audio reaches the stage through the chunk callback, not the return value.
            return null
        } catch (ioe: IOException) {
            FirebaseCrashlytics.getInstance().recordException(ioe)
            Logger.error("SoundViewModelIMPL", "Possibly caused by setDataSource", ioe)
            null
        }
    }

    private inner class MeterLevelCallback : (Double) -> Unit {
        override fun invoke(level: Double) {
            // Each level report launches a new animation; soundJob keeps only the latest, so
            // clearTracks cancels just that one.
            soundJob = viewModelScope.launch {
                barVolume.animateVolume(this, level.toFloat())
            }
        }
    }

    private inner class SlotStoppedCallback : (Int) -> Unit {
        override fun invoke(slot: Int) {
            val isPlaying = playingSlotsLive.value ?: return
            // Acts only when the decoder has already marked the slot finished, so an early stage
            // report while decoding continues is ignored.
            if (isPlaying[slot] == false) {
                playingSlots.update { it + (slot to false) }
                releaseCodec(slot)
                //clear highlight row on complete
                soundsPanel!!.setRowOverride(ROW.Sounds, false)
            }
        }
    }

    private fun isSameGroup(): Boolean = audioStage.groupId == this.groupId

    /**
     * Any failure from stop or release is logged, and the finally block always clears the entry so
     * a broken codec is not released twice.
     */
    private fun releaseCodec(slot : Int) {
        try {
            codecs[slot]?.let {
                it.stop()
                it.release()
            }
        } catch (ioe: Exception) {
            Logger.error("SoundViewModelIMPL", "Exception while releasing MediaCodec", ioe)
        } finally {
            codecs[slot] = null
        }
    }

    /**
     * Unchecked cast: if the shared flow is not a StateFlow, construction fails with
     * ClassCastException.
     */
    private val soundIdentifiers = sharedSoundViewModel.soundEffectsFlow as StateFlow<Map<Int, String>>
    /**
     * A getter rather than an initializer, so it can refer to soundEffects declared below.
     */
    override val tracksFlow
        get() = soundEffects

    private val soundEffects = sharedSoundViewModel.loadingFlow as StateFlow<List<SoundConfigurationDisplayItem>>
    private val selectedSlot = MutableLiveData<Int?>(0)

    override fun setTracks(soundEffectsList: List<SoundEffect>) {
        viewModelScope.launch {
            sharedSoundViewModel.updateSoundEffects(soundEffectsList)
        }
    }

    override fun onTrackChanged(index: Int) {
        selectedSlot.value = index
        // The exposed state turns true at once, before decoding has started.
        playingSlots.update { it + (index to true) }

        val soundType = soundIdentifiers.value[index]
        if (soundType != null) {
            // A slot without an asset name skips decoding but still logs analytics and highlights
            // the row.
            loadSound(index, soundType)
        }

        // Slots are 1-based and the display list is 0-based: slot 3 reads list item 2.
        val soundEffectDisplayItem = soundEffects.value[index -1]
        analytics.showNotice(index, soundEffectDisplayItem.soundFullName)
        soundsPanel!!.setRowOverride(ROW.Sounds, true)
    }

    override fun clearTracks() {
        setSlotVolume(0f)
        soundJob?.cancel()
        // Before any track is chosen this value is 0, which adds a 0 entry to both maps and
        // releases no codec.
        selectedSlot.value?.let {
            setSelectedIndex(it)
            releaseCodec(it)
        }
        soundsPanel!!.setRowOverride(ROW.Sounds, false)

        // Passing null as the scope drops the bar to zero outside any coroutine.
        barVolume.animateVolume(null, 0f)
    }

    /**
     * Move slot sounds remix level
     */
    override fun setSelectedIndex(index: Int) {
        setSlotLevel(index)
        playingSlotsLive.value = playingSlotsLive.value?.plus(index to false)
        playingSlots.update { it + (index to false) }
        releaseCodec(index)
        //clear highlight row on observe button remix
        soundsPanel!!.setRowOverride(ROW.Sounds, false)
    }

    init {
        // Blocks the constructing thread until the scoped deck controls view model emits a
        // non-null value.
        runBlocking {
            soundsPanel = stageSessionOwner.getScopedViewModel(DeckControlsViewModelImpl::class.java)
                .first { it != null }!!
        }

        // combine emits only after both sources have a value, and sessionState starts empty, so
        // nothing resets until it is set.
        sessionState.asFlow().combine((audioStage.muteState as LiveData<Boolean>).asFlow()) { sessionReset, muted ->
            if (sessionReset) {
                playingSlots.update { slots -> slots.mapValues { false } }
                playingSlotsLive.value = playingSlotsLive.value?.mapValues { false }
                // The loop runs over a copy of the keys because releaseCodec writes back into the
                // same map.
                codecs.keys.toList().forEach { releaseCodec(it) }
            } else if (isSameGroup() && !muted) {
                playingSlots.update { slots -> slots.mapValues { false } }
                playingSlotsLive.value = playingSlotsLive.value?.mapValues { false }
                codecs.keys.toList().forEach { releaseCodec(it) }
            }
        }.launchIn(viewModelScope)

        viewModelScope.launch(ioDispatcher) {
            // collectLatest drops an unfinished volume update when a newer value arrives; each
            // value goes to the focused slot.
            barVolume.volumeFlow.collectLatest {
                setSlotVolume(it)
            }
        }
    }
}
