/*
 * Triggers refreshSubtitle on the given MediatorLiveData whenever the slot theme changes; the
 * theme passed in is ignored.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class SlotErrorObserver(
    private val liveData: MediatorLiveData<String>,
    private val audioSlot: AudioSlotImpl
) : (StatefulSlotTheme?) -> Unit {

    override fun invoke(status: StatefulSlotTheme?) {
        audioSlot.refreshSubtitle(liveData)
    }
}
