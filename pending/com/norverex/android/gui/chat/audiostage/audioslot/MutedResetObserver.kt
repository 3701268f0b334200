/*
 * Calls refreshSubtitle on the given MediatorLiveData whenever the observed Boolean changes; the
 * value itself is unused.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class MutedResetObserver(
    private val liveData: MediatorLiveData<String>,
    private val audioSlot: AudioSlotImpl
) : (Boolean?) -> Unit {

    override fun invoke(text: Boolean?) {
        audioSlot.refreshSubtitle(liveData)
    }
}
