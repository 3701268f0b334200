/*
 * Calls refreshEnabled on the given MediatorLiveData each time the speaking flag changes, without
 * reading the flag's value.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class SpeakingFlagObserver(
    private val liveData: MediatorLiveData<Boolean>,
    private val audioSlot: AudioSlotImpl
) : (Boolean?) -> Unit {

    override fun invoke(speaking: Boolean?) {
        audioSlot.refreshEnabled(liveData)
    }
}
