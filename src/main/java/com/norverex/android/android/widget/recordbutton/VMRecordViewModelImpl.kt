/*
 * Records, previews and sends voice messages. Recording runs through the sound manager; the
 * captured bytes and sampled waveform levels go to temporary files keyed by the logged-in user and
 * the target, and a MediaPlayer prepares them for preview. A single MutableStateFlow holds the
 * recorder state: stateFlow and progressFlow are derived from it, and errors go out as single
 * events through a bounded channel. sendTo must set the target first, because getTempFile needs
 * both a logged-in profile and targetContactable. startPlayback is the common reset: it cancels
 * recording, clears the player and deletes both temporary files.
 */
package com.norverex.android.android.widget.recordbutton

import android.app.Application
import android.media.MediaPlayer
import androidx.lifecycle.ViewModel
import com.norverex.android.android.widget.vm.waveform.RecorderWaveformView
import com.norverex.android.android.widget.vm.waveform.WaveformIntProvider
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.sound.SoundManager
import com.norverex.android.util.MediaFileUtils
import com.norverex.android.util.OomLogWriter
import com.norverex.android.util.message.MultiMediaMessageController
import com.norverex.common.Logger
import com.norverex.core.util.FinishableFlow
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.LinkedList
import kotlin.math.E
import kotlin.math.pow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.runningReduce

/**
 * Owns one MediaPlayer for its whole life and releases it in onCleared, so no method may touch the
 * player after that.
 */
class VMRecordViewModelImpl(
    private val appContext: Application,
    private val loggedInUser: ProfileStateSource,
    private val mediaRecorder: SoundManager,
    private val multiMediaMessageController: MultiMediaMessageController,
    private val dialogQueue: DialogQueueController
) : ViewModel(), VoiceMessageRecorderViewModel {

    /**
     * One player is reused for every track; prepareTrack resets it before each new data source.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * Every state transition in this class writes here, and collectors see it through stateFlow
     * and progressFlow.
     */
    private val playbackState = MutableStateFlow<VoiceMessageRecorderViewModel.RecorderState>(
        VoiceMessageRecorderViewModel.RecorderState.InitState
    )

    // Stops the progress updates of a previous playing state whenever the state changes
    private val vmRecordStateFlow = playbackState.runningReduce { previous, current ->
        if (previous is VoiceMessageRecorderViewModel.RecorderState.Playing) {
            (previous.playBackInfoFlow as? FinishableFlow<*>)?.stop()
        }
        // Returning current leaves the emitted sequence unchanged; the only effect is stopping the
        // previous Playing state's progress flow, and only for a collector of stateFlow.
        current
    }

    /**
     * trySend never suspends, so at most five undelivered errors are buffered and a sixth send
     * fails, dropping that error.
     */
    private val eventChannel = Channel<SingleEvent<VoiceMessageRecorderViewModel.RecordingError>>(
        capacity = 5
    )
    /**
     * receiveAsFlow hands each event to only one collector, even when several collect.
     */
    private val eventQueue = eventChannel.receiveAsFlow()
    private val waveformSource = object : WaveformIntProvider {
        // Each call samples the current recorder once and, through toWaveformLevel, appends the
        // level to waveformData; with no recorder it returns 0 and appends nothing.
        override fun next(): Int = mediaRecorder.getRecorder()?.let { toWaveformLevel(it) } ?: 0
    }

    /**
     * Filled while sampling, written out by saveWaveform and refilled from disk by loadWaveform;
     * sourceAmpList exposes this same list, not a copy.
     */
    private val waveformData = LinkedList<Int>()
    /**
     * The completion listener reads this field when the track ends, so a callback set after
     * preparing still takes effect.
     */
    private var onMediaPlayerTrackCompletion: () -> Unit = {}
    /**
     * Bytes of the last stopped recording; null or empty means stopRecording has nothing to send.
     */
    private var recordedBytes: ByteArray? = null
    /**
     * Set only in sendTo; every temporary file lookup and every send depends on it.
     */
    private var targetContactable: ContactableIdentifier? = null

    /**
     * getTempFile calls these providers only after checking that the user is logged in and a
     * target is set.
     */
    private val tempAudioFileProvider: (Long, ContactableIdentifier) -> File =
        { userId, target -> MediaFileUtils.findAudioFile(appContext, userId, target) }

    private val tempWaveformFileProvider: (Long, ContactableIdentifier) -> File =
        { userId, target -> MediaFileUtils.getPwvFile(appContext, userId, target) }

    /**
     * Sets a new [onMediaPlayerTrackCompletion] callback to be executed when
     * the media player completes a track.
     */
    override fun setStateInitCallback(onMediaPlayerTrackCompletion: () -> Unit) {
        this.onMediaPlayerTrackCompletion = onMediaPlayerTrackCompletion
    }

    /**
     * Callers get the live list, so they also see later appends and clears.
     */
    override val sourceAmpList: LinkedList<Int>
        get() = waveformData

    /**
     * Provides sampled amplitude levels of the active recording.
     * Every sample is also cached in [sourceAmpList].
     */
    override val waveformState: WaveformIntProvider
        get() = waveformSource

    /**
     * Cancels any active recording, stops and resets the player, deletes the temporary
     * audio and waveform files and returns to the [VoiceMessageRecorderViewModel.RecorderState.InitState] state.
     */
    override fun startPlayback() {
        // Cancelling first means no recorder keeps writing to the audio file deleted below.
        mediaRecorder.cancelRecording()
        // isPlaying and stop throw IllegalStateException in some player states; the error is
        // logged and the reset continues.
        try {
            if (mediaPlayer.isPlaying) mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            Logger.fatal(TAG, "mediaPlayer not ready, cannot check isPlaying")
        }
        try {
            // Reset returns the player to idle, which prepareTrack needs before it can set a new
            // data source.
            mediaPlayer.reset()
        } catch (e: IllegalStateException) {
            Logger.fatal(TAG, "mediaPlayer not ready, cannot reset")
        }
        // deletes the previous recording/waveform file if any
        val file = getTempFile(tempAudioFileProvider)
        // With no profile or no target the file is null and nothing is deleted; a failed delete is
        // only logged.
        if (file != null && !file.delete()) {
            Logger.fatal(TAG, "Audio recording file could not be deleted")
        }

        val waveformFile = getTempFile(tempWaveformFileProvider)
        if (waveformFile != null && !waveformFile.delete()) {
            Logger.fatal(TAG, "Audio waveform file could not be deleted")
        }
        // With no bytes left, a later stopRecording reports UNABLE_PREPARE_TO_SEND until a new
        // recording is stored.
        recordedBytes = null

        playbackState.value = VoiceMessageRecorderViewModel.RecorderState.InitState
    }

    override fun startRecording() {
        // Only pauses the preview player; the recorder is neither started nor stopped.
        mediaPlayer.pause()
    }

    /**
     * Starts recording for the current target and switches to the recording state.
     */
    override fun isRecording(): Boolean {
        // The dialog state is queued before anything else; resetState or onCleared removes it.
        dialogQueue.enqueue(DialogQueueState.RecordingVM)
        // Runs the full reset, so earlier files are deleted and the state returns to InitState
        // before the new recording starts.
        startPlayback()
        // Clears the levels so the new recording's waveform starts empty.
        waveformData.clear()
        val myProfile = loggedInUser.observeUpdates().value
        val target = targetContactable
        var success = false
        // Recording needs a logged-in profile and a target set earlier through sendTo; otherwise
        // it only logs and returns false.
        if (myProfile != Subscriber.LOGGED_OUT_SUBSCRIBER && target != null) {
            try {
                mediaRecorder.startRecording2(appContext, myProfile.id, target)
                playbackState.value =
                    VoiceMessageRecorderViewModel.RecorderState.Recording(System.currentTimeMillis())
                success = true
            } catch (e: Throwable) {
                Logger.error(TAG, "Unable to start recording VM", e)
            }
        } else {
            Logger.info(
                TAG,
                "Cannot start recording VM with me=${myProfile.id} & target=$target"
            )
        }
        return success
    }

    /**
     * Stops the mediaPlayer.
     * Sends the recorded audio to the target if it is long enough, otherwise reports an error.
     * Afterwards everything is reset to the init state.
     */
    override fun stopRecording() {
        mediaPlayer.stop()

        val suspiciousContactable = targetContactable
        // Stays null when there is no target or no non-empty bytes, which leads to
        // UNABLE_PREPARE_TO_SEND below.
        var handled: Any? = null
        if (suspiciousContactable != null) {
            val audioBytes = recordedBytes
            if (audioBytes != null && audioBytes.isNotEmpty()) {
                // The length comes from the state: a Recording started at 1000 and checked at 1500
                // gives 500 ms, below 800, so RECORD_TOO_SHORT is sent; a Ready state with 2400 ms
                // sends the audio. InitState and TRACK_NOT_PLAYABLE count as 0.
                val audioTimeMs = when (val state = playbackState.value) {
                    VoiceMessageRecorderViewModel.RecorderState.UnplayableState.TRACK_NOT_PLAYABLE,
                    VoiceMessageRecorderViewModel.RecorderState.InitState -> 0
                    is VoiceMessageRecorderViewModel.RecorderState.Playing -> state.duration
                    is VoiceMessageRecorderViewModel.RecorderState.Ready -> state.duration
                    is VoiceMessageRecorderViewModel.RecorderState.Recording -> {
                        (System.currentTimeMillis() - state.startTime).toInt()
                    }
                }
                // The comparison is >=, so exactly 800 ms counts as long enough.
                handled = if (audioTimeMs >= ONLY_SEND_AUDIO_MESSAGES_AFTER_MS) {
                    multiMediaMessageController.sendRawMedia(suspiciousContactable, audioBytes)
                } else {
                    eventChannel.trySend(
                        SingleEvent(VoiceMessageRecorderViewModel.RecordingError.RECORD_TOO_SHORT)
                    )
                }
            }
        }
        // No audio could be sent or reported for the target
        if (handled == null) {
            eventChannel.trySend(
                SingleEvent(VoiceMessageRecorderViewModel.RecordingError.UNABLE_PREPARE_TO_SEND)
            )
        }
        // Resets after every outcome, clearing the bytes and temporary files, so a repeated call
        // finds nothing to send.
        startPlayback()
    }

    /**
     * - Seeks to the [progress] position if it was provided. It is a no-op if not.
     * @param forcedStartPlaying starts the mediaPlayer first and emits progress updates
     *  through the playing state.
     * @return the duration of the current track
     */
    override fun seekPlayback(progress: Float?, forcedStartPlaying: Boolean): Int {
        when (forcedStartPlaying) {
            true -> {
                // Playback starts before the seek, so a given progress moves a running track; a
                // null progress plays from the current position.
                mediaPlayer.start()
                seekToProgress(progress)

                // Each element reads the player live: progress as a fraction of the duration and
                // the remaining milliseconds.
                val playBackInfoFlow = FinishableFlow(PLAYBACK_PROGRESS_NOTIFY_THRESHOLD) {
                    VoiceMessageRecorderViewModel.PlaybackProgress(
                        computeProgress(mediaPlayer),
                        computeRemainingTime(mediaPlayer)
                    )
                }
                // Publishing Playing also switches progressFlow to this flow through
                // flatMapLatest.
                playbackState.value = VoiceMessageRecorderViewModel.RecorderState.Playing(
                    mediaPlayer.duration,
                    playBackInfoFlow
                )
            }
            // Without a forced start only the position moves; the state and the progress flow stay
            // unchanged.
            false -> seekToProgress(progress)
        }
        return mediaPlayer.duration
    }

    /**
     * Clears the waveform data, cancels the recording, releases the mediaPlayer
     * and removes the recording dialog state.
     */
    override fun onCleared() {
        waveformData.clear()
        mediaRecorder.cancelRecording()
        // After release the player is unusable, so this must stay last among the player calls.
        mediaPlayer.release()
        dialogQueue.removeState(DialogQueueState.RecordingVM)
    }

    /**
     * Example: an amplitude of 8192 gives about 0.25 - 0.25 = 0, so 1/(1+1) = 0.5 and the level is
     * 50. Silence (0) gives exponent 2.5, so about 7; the maximum 32767 gives exponent -7.5, so
     * 99.
     */
    private fun toWaveformLevel(recorder: SoundManager.VoiceRecorder): Int {
        // Logistic curve mapping the amplitude (max 32767) onto 0-100
        val nextVal = (
                (1 / (1 + E.pow((-10f * (recorder.getAmplitude() / 32767f - 0.25f)).toDouble()))) * 100
                ).toInt()
        // Each sample is appended as a side effect, so the list grows once per call to the
        // provider.
        waveformData.add(nextVal)
        return nextVal
    }

    private fun computeRemainingTime(player: MediaPlayer): Long {
        // Milliseconds left, for example a duration of 3000 at position 1200 gives 1800.
        return (player.duration - player.currentPosition).toLong()
    }

    private fun computeProgress(player: MediaPlayer): Float {
        // A fraction of the track, for example 1200 / 3000 = 0.4.
        return player.currentPosition.toFloat() / player.duration
    }

    private fun seekToProgress(progress: Float?) {
        progress?.let {
            // Converts the fraction to milliseconds, truncating: 0.5 of 3000 seeks to 1500.
            mediaPlayer.seekTo((it * mediaPlayer.duration).toInt())
        }
    }

    /**
     * Returns true once asynchronous preparation has started; the duration arrives later through
     * prepareCallback, and false means the data source could not be set.
     */
    private fun prepareTrack(file: File, prepareCallback: (Int) -> Unit): Boolean {
        mediaPlayer.reset()
        mediaPlayer.setOnPreparedListener {
            prepareCallback(it.duration)
        }
        mediaPlayer.setOnCompletionListener {
            onMediaPlayerTrackCompletion()
        }
        return try {
            mediaPlayer.setDataSource(file.path)
            // prepareAsync returns at once, so the state change happens later in the prepared
            // listener.
            mediaPlayer.prepareAsync()
            true
        } catch (e: Exception) {
            // On failure both listeners are cleared so a failed track fires no callbacks;
            // playWaveform maps false to TRACK_NOT_PLAYABLE.
            mediaPlayer.setOnPreparedListener(null)
            mediaPlayer.setOnCompletionListener(null)
            false
        }
    }

    private fun saveWaveform() {
        val userId = loggedInUser.observeUpdates().value.id
        val target = targetContactable
        // A user id of -1 or a missing target skips writing, so no waveform file exists for that
        // pair.
        if (userId != -1L && target != null) {
            writeWaveformFile(userId, target)
        }
    }

    @Throws(VoiceMessageRecorderViewModel.PlaybackException::class)
    private fun loadWaveform(me: Subscriber, target: ContactableIdentifier?) {
        // Clearing first leaves the list empty when the read throws; the PlaybackException
        // propagates to sendTo.
        waveformData.clear()
        if (me != Subscriber.LOGGED_OUT_SUBSCRIBER && target != null) {
            waveformData.addAll(readWaveformFile(me.id, target))
        }
    }

    override fun sendTo(contactableIdentifier: ContactableIdentifier) {
        // A zero or negative id throws IllegalArgumentException before any state changes.
        require(contactableIdentifier.id > 0L) {
            "target contactable cannot be invalid. Found: ${contactableIdentifier.id}"
        }
        val myUserProfile = loggedInUser.observeUpdates().value
        if (myUserProfile != Subscriber.LOGGED_OUT_SUBSCRIBER) {
            // The target is stored before the file lookup, so getTempFile resolves the audio file
            // for this target.
            targetContactable = contactableIdentifier
            val tempAudioFile: File? =
                getTempFile(tempAudioFileProvider)
            if (tempAudioFile != null) {
                // If readFileBytes returns null, the !! throws NullPointerException.
                val recordedOggBytes = MediaFileUtils.readFileBytes(tempAudioFile)!!
                recordedBytes = recordedOggBytes
                // Only a non-empty file loads the waveform and prepares a preview; empty bytes
                // stay stored, and stopRecording treats them as nothing to send.
                if (recordedOggBytes.isNotEmpty()) {
                    try {
                        loadWaveform(loggedInUser.observeUpdates().value, targetContactable)
                        playWaveform(tempAudioFile, waveformData)
                    } catch (c: VoiceMessageRecorderViewModel.PlaybackException) {
                        // A missing, empty or unreadable waveform file discards the bytes, so the
                        // recording can't be sent and no preview is prepared.
                        recordedBytes = null
                    }
                }
            }
        }
    }

    override fun resetState() {
        var fos: FileOutputStream? = null
        try {
            // Finishes the recording: the returned bytes are written to the temporary audio file,
            // the sampled levels are saved, then the preview is prepared.
            val audioBytes = mediaRecorder.stopRecording2()
            if (audioBytes != null) {
                // Store on the new temp audio file
                val tempAudioFile: File? =
                    getTempFile(tempAudioFileProvider)
                if (tempAudioFile != null) {
                    val stream = FileOutputStream(tempAudioFile)
                    fos = stream
                    stream.write(audioBytes)
                    saveWaveform()
                    playWaveform(tempAudioFile, waveformData)
                }
            }
            // Assigned even when null, so a recorder that returns no bytes leaves nothing to send.
            recordedBytes = audioBytes
            mediaRecorder.cancelRecording()
        } catch (oom: OutOfMemoryError) {
            Logger.info(TAG, OutOfMemoryError::class.java.simpleName)
            OomLogWriter.writeOomReport(appContext, "push to talk", "stop recording", oom)
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                Logger.fatal(TAG, "Cannot close file output stream")
            }
        }
        // The recording dialog state is removed after both the normal and the out-of-memory path.
        dialogQueue.removeState(DialogQueueState.RecordingVM)
    }

    /**
     * Prepares [file] for playback and switches to the ready state once its duration is known.
     * Tracks shorter than [ONLY_SEND_AUDIO_MESSAGES_AFTER_MS] fall back to the init state.
     * @param file the recorded audio
     * @param waveFormData the waveform levels belonging to the recording
     */
    private fun playWaveform(file: File, waveFormData: LinkedList<Int>) {
        // For example, a 650 ms track goes back to InitState, while 1200 ms gives Ready with the
        // file and this same waveform list instance.
        val callback: (Int) -> Unit = { trackDuration ->
            playbackState.value = when (trackDuration < ONLY_SEND_AUDIO_MESSAGES_AFTER_MS) {
                true -> {
                    VoiceMessageRecorderViewModel.RecorderState.InitState
                }
                false -> {
                    VoiceMessageRecorderViewModel.RecorderState.Ready(
                        trackDuration,
                        file,
                        waveFormData
                    )
                }
            }
        }
        if (!prepareTrack(
                file,
                callback
            )
        ) {
            // Set at once when preparing fails; otherwise the state changes only when the prepared
            // callback fires.
            playbackState.value = VoiceMessageRecorderViewModel.RecorderState.UnplayableState.TRACK_NOT_PLAYABLE
        }
    }

    /**
     * Reads the comma separated waveform levels stored for the pair of [myId] and [target].
     * @return [LinkedList] of Integer that can be used to feed whatever waveform view
     */
    @Throws(VoiceMessageRecorderViewModel.PlaybackException::class)
    private fun readWaveformFile(myId: Long, target: ContactableIdentifier): LinkedList<Int> {
        val waveformData = LinkedList<Int>()
        val waveFormFile = MediaFileUtils.getPwvFile(
            appContext,
            myId,
            target
        )
        // A missing file gives an empty string, which raises PlaybackException below just as read
        // failures do.
        val raw = if (waveFormFile.exists()) {
            try {
                val fis = FileInputStream(waveFormFile)
                val builder = StringBuilder()
                // Lines are concatenated without a separator, so a value split across lines is
                // joined into one number.
                BufferedReader(InputStreamReader(fis)).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line)
                    }
                }
                fis.close()
                builder.toString()
            } catch (fileNotFound: FileNotFoundException) {
                Logger.error(
                    "login activity",
                    "File not found: $fileNotFound",
                    fileNotFound
                )
                throw VoiceMessageRecorderViewModel.PlaybackException()
            } catch (ioException: IOException) {
                Logger.error(
                    "login activity",
                    "Can not read file: $ioException",
                    ioException
                )
                throw VoiceMessageRecorderViewModel.PlaybackException()
            }
        } else {
            Logger.debug("ALEX", "wavefile does not exist")
            ""
        }
        // Empty content counts as no waveform and raises PlaybackException.
        if (raw.isEmpty()) {
            throw VoiceMessageRecorderViewModel.PlaybackException()
        }

        // drops trailing empty entries
        val waveFormStrings = raw.split(",").run {
            // For example, "12,40,77," splits into four entries with an empty last one; the last
            // non-empty index is 2, so three values are kept, and ",," gives an empty list.
            val lastIndexOfNonEmpty = indexOfLast { it.isNotEmpty() }
            if (lastIndexOfNonEmpty >= 0) take(lastIndexOfNonEmpty + 1) else emptyList()
        }
        waveFormStrings.forEach {
            waveformData.add(it.toInt())
        }
        return waveformData
    }

    /**
     * Writes the [waveformData] as comma separated values to the waveform file of [l] and [identifier].
     */
    private fun writeWaveformFile(l: Long, identifier: ContactableIdentifier) {
        // Resolves the same path as tempWaveformFileProvider for this user and target.
        val file = MediaFileUtils.getPwvFile(appContext, l, identifier)
        try {
            file.outputStream().use {
                // For example, [12, 40, 77] is written as "12,40,77" with no trailing comma, the
                // format readWaveformFile parses back.
                it.write(waveformData.joinToString(separator = ",").toByteArray())
            }
        } catch (e: IOException) {
            // A write error is only logged; the missing file later makes sendTo discard the
            // recording.
            Logger.error(
                RecorderWaveformView::class.java.simpleName,
                "File write failed: $e",
                e
            )
        }
    }

    /**
     * Resolves a temporary file of the logged in user and the current target through [provider].
     * Returns null if either of them is missing or the file cannot be resolved.
     */
    private fun getTempFile(provider: (Long, ContactableIdentifier) -> File): File? {
        val myId = loggedInUser.observeUpdates().value
        val target = targetContactable
        return try {
            if (myId == Subscriber.LOGGED_OUT_SUBSCRIBER || target == null) {
                // This throw is caught by the catch below, so a missing profile or target, like a
                // failing provider, ends in a logged error and null.
                throw IllegalStateException(
                    "Unable to handle temp audio file for {me: ${myId.id}, target: $target}"
                )
            }
            provider(myId.id, target)
        } catch (e: Exception) {
            Logger.error(
                TAG,
                "Unable to open temp audio file",
                e
            )
            null
        }
    }

    /** The progress of the track being played, while one plays. */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val progressFlow: Flow<VoiceMessageRecorderViewModel.PlaybackProgress> = playbackState.flatMapLatest {
        (it as? VoiceMessageRecorderViewModel.RecorderState.Playing)?.playBackInfoFlow ?: emptyFlow()
    }

    /**
     * Collecting through runningReduce is what stops the progress flow of an earlier Playing
     * state.
     */
    override val stateFlow: Flow<VoiceMessageRecorderViewModel.RecorderState>
        get() = vmRecordStateFlow

    override val eventFlow: Flow<SingleEvent<VoiceMessageRecorderViewModel.RecordingError>>
        get() = eventQueue

}

/**
 * Passed as the first argument of each FinishableFlow created in seekPlayback.
 */
private const val PLAYBACK_PROGRESS_NOTIFY_THRESHOLD = 100L
/**
 * Minimum length in milliseconds, used both for sending in stopRecording and for choosing Ready
 * over InitState in playWaveform.
 */
const val ONLY_SEND_AUDIO_MESSAGES_AFTER_MS = 800

private val TAG: String = VMRecordViewModelImpl::class.java.simpleName
