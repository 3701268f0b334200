/*
 * Calls refreshSubtitle on the given MediatorLiveData whenever the observed flag changes, ignoring
 * the flag's value.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class FlagResetObserver(
    private val liveData: MediatorLiveData<String>,
    private val audioSlot: AudioSlotImpl
) : (Boolean?) -> Unit {

    override fun invoke(flag: Boolean?) {
        audioSlot.refreshSubtitle(liveData)
    }
}
