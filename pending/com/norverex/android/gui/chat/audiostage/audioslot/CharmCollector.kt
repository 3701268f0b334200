package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.model.charm.Charm
import kotlinx.coroutines.flow.FlowCollector

/**
 * Listener for collecting charm flow for updating live data.
 */
class CharmCollector(
    private val audioSlot: AudioSlotImpl
) : FlowCollector<Charm> {

    override suspend fun emit(value: Charm) {
        // postValue allows emission off the main thread; if several values are posted before
        // dispatch, only the last reaches observers.
        audioSlot.charmLiveData.postValue(value)
    }
}
