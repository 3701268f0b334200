/*
 * Contract for playing message audio by message UUID. The three LiveData streams carry the UUID of
 * the affected message wrapped in SingleEvent, and volumes holds one float per UUID.
 */
package app.playback

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SingleEvent

interface PlaybackListener {
    val startedEvents: LiveData<SingleEvent<String>>
    val stoppedEvents: LiveData<SingleEvent<String>>
    val progressEvents: LiveData<SingleEvent<String>>
    val volumes: Map<String, Float>

    fun play(messageUuid: String, contactId: Long, url: String)

    /**
     * removeFromQueue defaults to false, so a plain stop leaves the message queued.
     */
    fun stop(messageUuid: String, removeFromQueue: Boolean = false)

    fun pause()

    fun isPlaying(messageUuid: String): Boolean

    fun setVolume(volume: Float)

    fun onCleared(clearQueue: Boolean = false)
}
