/*
 * Keeps in-memory sets of member ids by role and updates them from a MemberEventSource's flows
 * once start is called. After each change a collector emits a new UnitEvent on state, so observers
 * re-read the read-only views instead of receiving ids. The collectors run in a private scope that
 * only stop cancels, and clear empties every set and signals once.
 */
package com.norverex.android.group.members.presentation

import com.norverex.android.base.members.MemberEventSource
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class MembersLocalStateHolder(
    parentScope: CoroutineScope
) {
    /**
     * The new SupervisorJob has no parent and replaces the parent's Job, so cancelling parentScope
     * does not end these collectors, and one failing collector leaves the others running.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob())

    protected val ownerIds = mutableSetOf<Long>()
    protected val adminIds = mutableSetOf<Long>()
    protected val regularIds = mutableSetOf<Long>()
    protected val bannedIds = mutableSetOf<Long>()

    /**
     * These views are the same set objects typed as read-only, so they show later changes without
     * copying.
     */
    val ownerIdsView: Set<Long> = ownerIds
    val adminIdsView: Set<Long> = adminIds
    val regularIdsView: Set<Long> = regularIds
    val bannedIdsView: Set<Long> = bannedIds

    private val membersUpdatesFlow = MutableStateFlow(UnitEvent())
    val state: Flow<UnitEvent> = membersUpdatesFlow.asStateFlow()

    fun clear() {
        ownerIds.clear()
        adminIds.clear()
        regularIds.clear()
        bannedIds.clear()

        membersUpdatesFlow.tryEmit(UnitEvent())
    }

    private var membersUpdates: MemberEventSource? = null

    fun start(membersUpdatesLocal: MemberEventSource) {
        membersUpdates = membersUpdatesLocal
        membersUpdatesLocal.bannedFlow
            .onEach {
                ownerIds.add(it)
                membersUpdatesFlow.emit(UnitEvent())
            }.launchIn(scope)
        membersUpdatesLocal.joinedFlow
            .onEach {
                adminIds.add(it)
                membersUpdatesFlow.emit(UnitEvent())
            }.launchIn(scope)
        membersUpdatesLocal.leftFlow
            .onEach {
                bannedIds.remove(it)
                regularIds.add(it)
                membersUpdatesFlow.emit(UnitEvent())
            }.launchIn(scope)
        membersUpdatesLocal.kickedFlow
            .onEach {
                regularIds.remove(it)
                bannedIds.add(it)
                membersUpdatesFlow.emit(UnitEvent())
            }.launchIn(scope)
    }

    /**
     * Cancellation is final: a start after stop launches into a cancelled scope, so its collectors
     * never run.
     */
    fun stop() {
        scope.cancel()
    }
}
