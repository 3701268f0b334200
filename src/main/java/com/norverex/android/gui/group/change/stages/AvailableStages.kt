/*
 * Contract for a group's stage roles, which are published after start is called.
 */
package com.norverex.android.gui.group.change.stages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import group.role.ui.RoleItem

interface AvailableStages {
    val stages: StateFlow<List<RoleItem>>

    fun start(groupId: Long, scope: CoroutineScope)
}
