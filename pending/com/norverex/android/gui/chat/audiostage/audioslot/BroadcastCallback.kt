/*
 * Updates the shared AudioSlotImpl when starting an outgoing broadcast ends. onMessage is the
 * failure path: it clears occupierCallback, posts the broadcastFailed message and queues
 * resetBroadcastState on the main thread. onClosed is the success path: it marks the slot as
 * broadcasting, clears occupierCallback and logs the start to analytics.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.StringResources
import com.norverex.android.base.connection.request.GroupAudioBroadcastRequest
import com.norverex.android.webrtc.WebRtcCallback
import com.norverex.common.Logger

class BroadcastCallback(
    private val request: GroupAudioBroadcastRequest,
    private val audioSlot: AudioSlotImpl
) : WebRtcCallback {

    /**
     * Triggered when starting the broadcast failed.
     */
    override fun onMessage(output: String) {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${request.slotId} Broadcast failed $output"
        )
        audioSlot.occupierCallback.postValue(false)
        audioSlot.postMessage(audioSlot.stringProvider.getString(StringResources.broadcastFailed))

        // (there was a problem broadcasting our audio, reset)
        audioSlot.mainThreadHandler.post {
            audioSlot.resetBroadcastState()
        }
    }

    /**
     * Triggered when the broadcast was started.
     */
    override fun onClosed() {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${request.slotId} We should now be broadcasting audio..."
        )

        audioSlot.isBroadcasting.value = true
        // The current theme's other fields are kept and only state becomes true. When no theme has
        // been set yet, a new StatefulSlotTheme with state true is posted.
        audioSlot.slotState().postValue(
            audioSlot.slotState().value?.copy(
                state = true
            ) ?: StatefulSlotTheme(
                state = true
            )
        )

        audioSlot.occupierCallback.postValue(false)

        audioSlot.mainThreadHandler.post {
            val currentState = audioSlot.slot
            // Comparing against true makes a null slot and a null occupierMuted count as false, so
            // nothing is started in those cases.
            if (true == currentState?.occupierMuted) {
                // mute broadcast now that we are ready
                audioSlot.webRtcSessionOf()?.startBroadcast()
            }
        }

        // Log to analytics.
        audioSlot.analytics.logBroadcastStarted(
            request.groupId
        )
    }
}
