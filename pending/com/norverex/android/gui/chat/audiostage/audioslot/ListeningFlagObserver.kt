/*
 * Recomputes the enabled state in the given MediatorLiveData through refreshEnabled each time the
 * listening flag changes; the flag's value is not read.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class ListeningFlagObserver(
    private val liveData: MediatorLiveData<Boolean>,
    private val audioSlot: AudioSlotImpl
) : (Boolean?) -> Unit {

    override fun invoke(listening: Boolean?) {
        audioSlot.refreshEnabled(liveData)
    }
}
