/*
 * Calls refreshSubtitle on the given MediatorLiveData whenever the observed text changes; the new
 * text is not read.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class TextResetObserver(
    private val liveData: MediatorLiveData<String>,
    private val audioSlot: AudioSlotImpl
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        audioSlot.refreshSubtitle(liveData)
    }
}
