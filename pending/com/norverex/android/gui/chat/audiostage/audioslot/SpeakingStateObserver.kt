/*
 * Recomputes the enabled state in the given MediatorLiveData through refreshEnabled whenever the
 * slot theme changes; the theme value is unused.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class SpeakingStateObserver(
    private val liveData: MediatorLiveData<Boolean>,
    private val audioSlot: AudioSlotImpl
) : (StatefulSlotTheme?) -> Unit {

    override fun invoke(status: StatefulSlotTheme?) {
        audioSlot.refreshEnabled(liveData)
    }
}
