/*
 * Flow that maps each group message permissions value from upstream to whether posting is allowed,
 * emitting one Boolean per upstream value, in order.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.profiles.GroupMessagePermissions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContactPresenceFlow(private val upstream: Flow<GroupMessagePermissions>) : Flow<Boolean> {
    override suspend fun collect(downstream: FlowCollector<Boolean>) =
        upstream.collect(ContactPresenceCollector(downstream))

    private class ContactPresenceCollector(private val downstream: FlowCollector<Boolean>) :
        FlowCollector<GroupMessagePermissions> {
        // The downstream emit runs directly inside upstream collection, so upstream is suspended
        // until the downstream has handled each value.
        override suspend fun emit(value: GroupMessagePermissions) {
            downstream.emit(value.canPost())
        }
    }
}
