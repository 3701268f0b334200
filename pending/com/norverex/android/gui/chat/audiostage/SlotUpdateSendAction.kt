/*
 * Holds one slot update and, when sent, suspends until the owner's slot update channel accepts it.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlotUpdate

internal class SlotUpdateSendAction(
    private val owner: AudioStageInternalImpl,
    private val update: GroupAudioSlotUpdate
) {
    suspend fun send() {
        owner.slotUpdateChannel.send(update)
    }
}
