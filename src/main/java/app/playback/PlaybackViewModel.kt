/*
 * Bridges SoundManager playback callbacks to LiveData events keyed by message UUID, and turns
 * play, stop and pause calls into SoundManager commands. The instance registers itself as a
 * listener on construction and only unregisters in onCleared, so onCleared must be called to
 * detach it. Callback values are stored in the volumes and progresses maps before a progress event
 * with the UUID is posted. play passes a message's stored volumes entry to recorder.play, and
 * currentUuid remembers the message most recently started here.
 */
package app.playback

import androidx.lifecycle.MutableLiveData
import audio.SoundSource
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.sound.AudioPlaybackInfo
import com.norverex.android.sound.AudioPlaybackListener
import com.norverex.android.sound.SoundManager

class PlaybackViewModel(
    private val recorder: SoundManager
) : PlaybackListener, AudioPlaybackListener {
    override val startedEvents = MutableLiveData<SingleEvent<String>>()
    override val stoppedEvents = MutableLiveData<SingleEvent<String>>()
    override val progressEvents = MutableLiveData<SingleEvent<String>>()
    override val volumes = mutableMapOf<String, Float>()
    val progresses = mutableMapOf<String, Float>()
    /**
     * Set by play, cleared when play toggles the same source off or when clearCurrentIfEmpty gets
     * a non-empty id; onCleared uses it to stop that message.
     */
    private var currentUuid: String? = null

    init {
        recorder.addListener(this)
    }

    private fun putProgress(uuid: String, progress: Float) {
        progresses[uuid] = progress
        // postValue may be called from any thread, but several posts before the main thread runs
        // collapse to the last one, so observers can miss UUIDs.
        progressEvents.postValue(SingleEvent(uuid))
    }
    private fun putVolume(uuid: String, volume: Float, progress: Long) {
        volumes[uuid] = volume
        progressEvents.postValue(SingleEvent(uuid))
    }

    override fun onPlaybackStarted(soundSource: SoundSource?) {
        soundSource?.uuid?.let {
            startedEvents.postValue(SingleEvent(it))
        }
    }


    /**
     * Resets the stored volumes entry to 0 and posts a progress event, then posts a stopped event
     * for the same UUID through onSpeedChanged.
     */
    override fun onPlayerReady(soundSource: SoundSource?) {
        soundSource?.uuid?.let {
            putVolume(it, 0f, 0)
        }
        onSpeedChanged(soundSource, 0f)
    }

    /**
     * Acts as a toggle: playing the current source stops it and clears currentUuid; any other
     * message first skips whatever plays, then starts with its stored volumes value, e.g. 0.4 if
     * stored, otherwise 0.
     */
    override fun play(messageUuid: String, contactId: Long, url: String) {
        when {
            recorder.isPlayingSource(messageUuid) -> {
                recorder.skipCurrent(false)
                currentUuid = null
            }
            else -> {
                if(recorder.isPlaying()) {
                    recorder.skipCurrent(false)
                }
                val info = AudioPlaybackInfo(messageUuid, contactId, url)
                val volume = volumes[messageUuid] ?: 0f
                recorder.play(info, volume, false)
                currentUuid = messageUuid
            }
        }
    }

    /**
     * Queue removal happens whether or not the message plays; stopping happens only when this
     * exact message is the one playing.
     */
    override fun stop(messageUuid: String, removeFromQueue: Boolean) {
        if (removeFromQueue) {
            recorder.removeFromQueue(messageUuid)
        }
        if (recorder.isPlayingSource(messageUuid)) {
            clearCurrentIfEmpty()
        }
    }

    override fun onPlaybackStopped(soundSource: SoundSource?) {
    }

    /**
     * The progress value is written into volumes, which play later reads back as the start value
     * for that message.
     */
    override fun onProgressChanged(soundSource: SoundSource?, progress: Float, duration: Long) {
        soundSource?.uuid?.let {
            putVolume(it, progress, duration)
        }
    }

    /**
     * currentUuid is left unchanged, so onCleared can still stop this message later.
     */
    override fun pause() {
        if (recorder.isPlaying()) {
            recorder.skipCurrent(false)
        }
    }

    override fun isPlaying(messageUuid: String): Boolean = recorder.isPlayingSource(messageUuid)

    /**
     * The volume value is written into progresses, not volumes.
     */
    override fun onVolumeChanged(soundSource: SoundSource?, volume: Float) {
        soundSource?.uuid?.let {
            putProgress(it, volume)
        }
    }

    override fun onSpeedChanged(soundSource: SoundSource?, speed: Float) {
        soundSource?.uuid?.let {
            stoppedEvents.postValue(SingleEvent(it))
        }
    }

    override fun setVolume(volume: Float) {
        recorder.seekTo(volume)
    }

    /**
     * The listener is removed first, so no callbacks arrive during teardown; with clearQueue true,
     * currentUuid is not reset.
     */
    override fun onCleared(clearQueue: Boolean) {
        recorder.removeListener(this)
        if (clearQueue) {
            recorder.stopAndGetCurrentId()
            recorder.clearQueue()
        } else {
            // Uses stop's default of false, so the message stays queued.
            currentUuid?.let { stop(it) }
        }
    }

    /**
     * Stops current playback; only a non-null, non-empty returned id resets currentUuid, while any
     * other result leaves it as it was.
     */
    fun clearCurrentIfEmpty() {
        recorder.stopAndGetCurrentId()?.let {
            if (it.isNotEmpty()) {
                currentUuid = null
            }
        }
    }
}
