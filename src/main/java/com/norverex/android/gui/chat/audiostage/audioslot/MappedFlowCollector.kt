/*
 * Unwraps each StatefulResource and emits its resource to the wrapped collector. An emission whose
 * resource is null is dropped, so downstream only ever receives non-null groups.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.FlowCollector

class MappedFlowCollector(
    private val collector: FlowCollector<Group>
) : FlowCollector<StatefulResource<Group>> {

    override suspend fun emit(value: StatefulResource<Group>) {
        value.resource?.let { collector.emit(it) }
    }
}
