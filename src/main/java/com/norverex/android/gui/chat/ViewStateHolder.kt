package com.norverex.android.gui.chat

import com.norverex.android.gui.widget.AnimatedStageActionView

import kotlinx.coroutines.flow.StateFlow

/**
 * An interface to hold menu view state
 */
interface ViewStateHolder {

    // Menu Actions
    val addContactAction: StateFlow<SimpleMenuActionViewState>
    /**
     * Stateful items keep visibility and value apart, so a hidden item still holds its last toggle
     * value.
     */
    val blockUnblockAction: StateFlow<StatefulMenuActionViewState<Boolean>>
    /**
     * The stage item carries an AnimatedStageActionView.State rather than a Boolean.
     */
    val stageAction: StateFlow<StatefulMenuActionViewState<AnimatedStageActionView.State>>
    val groupMembersAction: StateFlow<SimpleMenuActionViewState>
    val profileAction: StateFlow<SimpleMenuActionViewState>
    val favoriteAction: StateFlow<StatefulMenuActionViewState<Boolean>>
    val alertForGroupMessagesAction: StateFlow<StatefulMenuActionViewState<Boolean>>

    // Simple menu view state holder, carrying only the visibility
    data class SimpleMenuActionViewState(
        val visible: Boolean,
    )

    /**
     * Internal class for a MenuItem view state
     * @param visible The menu item visibility
     * @param value The Any return type that the View should process
     */
    data class StatefulMenuActionViewState<V : Any>(
        val visible: Boolean,
        val value: V,
    )
}
