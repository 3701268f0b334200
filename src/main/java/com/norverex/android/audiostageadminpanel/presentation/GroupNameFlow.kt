/*
 * Turns a flow of group resources into a flow of group names by wrapping each collector it is
 * given.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupNameFlow(
    private val upstream: Flow<StatefulResource<Group>>
) : Flow<String> {
    public override suspend fun collect(collector: FlowCollector<String>): Unit {
        // Each collect call starts a fresh collection of the upstream flow.
        upstream.collect(GroupNameCollector(collector))
    }
}
