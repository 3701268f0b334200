/*
 * Adapts a string collector into one that takes group resources and forwards only each group's
 * name.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.FlowCollector

class GroupNameCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<StatefulResource<Group>> {
    public override suspend fun emit(`value`: StatefulResource<Group>): Unit {
        // A missing resource or name is sent as an empty string.
        downstream.emit(value.resource?.name.orEmpty())
    }
}
