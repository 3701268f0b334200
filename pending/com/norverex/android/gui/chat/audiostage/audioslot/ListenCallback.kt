/*
 * Handles the result of building a WebRTC offer for listening to a slot's occupier. onLog is the
 * failure path: it logs, clears occupierCallback and passes the slot and occupier ids to
 * announceOccupant. onError receives the offer description and forwards it, with the group, slot
 * and occupier ids, to audioCommands.startListen, whose reply goes to consumeResultHandler.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.webrtc.WebRtcLogger
import com.norverex.common.Logger

class ListenCallback(
    private val slot: GroupAudioSlot,
    private val audioSlot: AudioSlotImpl
) : WebRtcLogger {

    /**
     * Triggered when creating the listen offer failed
     */
    override fun onLog(s: String) {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${slot.id} offer failed $s"
        )
        audioSlot.occupierCallback.postValue(false)
        audioSlot.announceOccupant(slot.id, slot.occupierId)
    }

    /**
     * Triggered with the offer description once the listen offer was created
     */
    override fun onError(offer: String) {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${slot.id} startAudioListen occupierId ${slot.occupierId}"
        )
        audioSlot.audioCommands.startListen(
            audioSlot.groupId,
            slot.id,
            slot.occupierId,
            offer,
            audioSlot.consumeResultHandler
        )
    }
}
