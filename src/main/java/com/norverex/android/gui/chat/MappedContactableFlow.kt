/*
 * Flow that converts each Profile from upstream into its ContactableIdentifier, producing one
 * output per input in upstream order.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Profile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedContactableFlow(private val upstream: Flow<Profile>) : Flow<ContactableIdentifier> {
    /**
     * Each collect call starts a new collection of upstream and caches nothing, so a cold upstream
     * runs again for every collector.
     */
    override suspend fun collect(downstream: FlowCollector<ContactableIdentifier>) =
        upstream.collect(MappedContactableCollector(downstream))

    private class MappedContactableCollector(private val downstream: FlowCollector<ContactableIdentifier>) :
        FlowCollector<Profile> {
        override suspend fun emit(value: Profile) {
            downstream.emit(value.toContactableIdentifier())
        }
    }
}
