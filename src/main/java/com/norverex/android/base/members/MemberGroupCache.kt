package com.norverex.android.base.members

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class MemberGroupCache {
    // Keep weak references so that the group id => MemberEventHub mapping is deleted automatically
    // after the client has released any hold on the MemberEventHub.
    private val groups = ConcurrentHashMap<Long, WeakReference<MemberEventHub>>(2, 0.9f, 1)

    /**
     * Removes entries whose hub has been garbage collected, so dead references do not pile up.
     */
    private fun purgeCleared() {
        groups.entries.removeIf { it.value.get() == null }
    }

    fun forGroup(groupId: Long): MemberEventHub {
        purgeCleared()
        lateinit var memberEventHub: MemberEventHub
        // compute is atomic per key, so concurrent callers get one shared hub. A new hub is built
        // only when the old one has been collected.
        groups.compute(groupId) {_, reference ->
            memberEventHub = reference?.get() ?: MemberEventHub()
            WeakReference(memberEventHub)
        }
        return memberEventHub
    }
}
