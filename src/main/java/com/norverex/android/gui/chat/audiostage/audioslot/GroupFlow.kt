/*
 * Turns a flow of StatefulResource<Group> into a flow of Group. Each collection collects the
 * upstream again through MappedFlowCollector, which passes on only resources that actually hold a
 * group.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupFlow(
    private val upstream: Flow<StatefulResource<Group>>
) : Flow<Group> {

    override suspend fun collect(collector: FlowCollector<Group>) {
        upstream.collect(
            MappedFlowCollector(
                collector
            )
        )
    }
}
