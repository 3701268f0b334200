/*
 * Handles the result of building the WebRTC offer for broadcasting into a slot. onLog is the
 * failure path: it logs, clears occupierCallback and posts broadcastFailed, but does not reset
 * broadcast state. onError receives the offer and calls setBroadcastActive(true) first. Only then
 * does it send the offer, with the group and slot ids, to audioCommands.startBroadcast, whose
 * reply goes to broadcastResultHandler.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.StringResources
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.webrtc.WebRtcLogger
import com.norverex.common.Logger

class OfferCallback(
    private val slot: GroupAudioSlot,
    private val audioSlot: AudioSlotImpl
) : WebRtcLogger {

    /**
     * Triggered when creating the broadcast offer failed
     */
    override fun onLog(s: String) {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${slot.id} offer failed $s"
        )
        audioSlot.occupierCallback.postValue(false)
        audioSlot.postMessage(
            audioSlot.stringProvider.getString(StringResources.broadcastFailed)
        )

    }

    /**
     * Triggered with the offer description once the broadcast offer was created
     */
    override fun onError(offer: String) {
        Logger.debug(
            AudioSlotImpl.TAG,
            "group audio: slot ${slot.id} startAudioBroadcast succeeded!"
        )
        audioSlot.setBroadcastActive(true)
        audioSlot.audioCommands.startBroadcast(
            audioSlot.groupId,
            slot.id,
            offer,
            audioSlot.broadcastResultHandler
        )
    }
}
