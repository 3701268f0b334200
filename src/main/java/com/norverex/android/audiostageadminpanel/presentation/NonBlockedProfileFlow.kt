/*
 * Passes through only the permission values whose canManageStage() returns false and drops all
 * others.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.base.profiles.GroupMessagePermissions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonBlockedProfileFlow(
    private val upstream: Flow<GroupMessagePermissions>
) : Flow<GroupMessagePermissions> {

    override suspend fun collect(collector: FlowCollector<GroupMessagePermissions>) =
        upstream.collect {
            // Each value is checked on its own, and the upstream's order and completion carry
            // through unchanged.
            if (!it.canManageStage()) {
                collector.emit(it)
            }
        }

}
