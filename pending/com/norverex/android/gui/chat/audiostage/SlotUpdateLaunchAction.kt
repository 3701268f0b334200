/*
 * Holds a list of slot click infos and hands it to the owner's applySlots when launched.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo

internal class SlotUpdateLaunchAction(
    private val owner: AudioStageInternalImpl,
    private val slots: List<AudioSlotClickInfo>
) {
    suspend fun launch() {
        owner.applySlots(slots)
    }
}
