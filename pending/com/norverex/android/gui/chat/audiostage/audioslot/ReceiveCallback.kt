/*
 * Reacts to applying the remote description for a slot's incoming audio. onMessage is the failure
 * path: it logs, clears occupierCallback and passes the request's slot and occupant ids to
 * announceOccupant. onClosed clears occupierCallback and posts the slot theme with state true.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.connection.request.RequestGroupAudioConsume
import com.norverex.android.webrtc.WebRtcCallback
import com.norverex.common.Logger

class ReceiveCallback(
    private val request: RequestGroupAudioConsume,
    private val audioSlot: AudioSlotImpl
) : WebRtcCallback {

    /**
     * Triggered when setting the remote description failed.
     */
    override fun onMessage(output: String) {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${request.slotId} setRemoteDescription failed $output"
        )
        audioSlot.occupierCallback.postValue(false)
        audioSlot.announceOccupant(request.slotId, request.occupantId)
    }

    /**
     * Triggered when the remote description was set.
     */
    override fun onClosed() {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: : slot ${request.slotId} We should now be receiving audio..."
        )
        audioSlot.occupierCallback.postValue(false)
        // The existing theme is copied with only state changed. If no theme has been set yet, a
        // new one with state true is used.
        audioSlot.slotState().postValue(
            audioSlot.slotState().value?.copy(state = true) ?: StatefulSlotTheme(state = true)
        )
    }
}
