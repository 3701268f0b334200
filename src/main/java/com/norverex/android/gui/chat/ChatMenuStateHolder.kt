package com.norverex.android.gui.chat

import com.norverex.android.gui.chat.ViewStateHolder.SimpleMenuActionViewState
import com.norverex.android.gui.chat.ViewStateHolder.StatefulMenuActionViewState
import com.norverex.android.gui.widget.AnimatedStageActionView

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Class to hold the Chat Menu view state
 */
internal class ChatMenuStateHolder(
    addContactAction: SimpleMenuActionViewState = SimpleMenuActionViewState(visible = false),
    blockUnblockAction: StatefulMenuActionViewState<Boolean> = StatefulMenuActionViewState(
        visible = false,
        value = true,
    ),
    stageAction: StatefulMenuActionViewState<AnimatedStageActionView.State> = StatefulMenuActionViewState(
        visible = false,
        value = AnimatedStageActionView.State.STAGE_DISABLED,
    ),
    groupMembersAction: SimpleMenuActionViewState = SimpleMenuActionViewState(visible = false),
    profileAction: SimpleMenuActionViewState = SimpleMenuActionViewState(visible = false),
    favoriteAction: StatefulMenuActionViewState<Boolean> = StatefulMenuActionViewState(
        visible = false,
        value = true,
    ),
    alertForGroupMessagesAction: StatefulMenuActionViewState<Boolean> = StatefulMenuActionViewState(
        visible = false,
        value = true,
    ),
) : ViewStateHolder {

    // Backing flows for all the menu item view states
    private val mutableAddContactAction = MutableStateFlow(addContactAction)
    /**
     * Each flow starts from its constructor argument. By default every item is hidden, the Boolean
     * values start as true and the stage starts as STAGE_DISABLED.
     */
    private val mutableBlockUnblockAction = MutableStateFlow(blockUnblockAction)
    private val mutableStageAction = MutableStateFlow(stageAction)
    private val mutableGroupMembersAction = MutableStateFlow(groupMembersAction)
    private val mutableProfileAction = MutableStateFlow(profileAction)
    private val mutableFavoriteAction = MutableStateFlow(favoriteAction)
    private val mutableAlertForGroupMessagesAction =
        MutableStateFlow(alertForGroupMessagesAction)

    // Public flows for all the menu item view states
    override val addContactAction = mutableAddContactAction.asStateFlow()
    /**
     * These are read-only views, so callers cannot write to them; changes go through this class.
     */
    override val blockUnblockAction = mutableBlockUnblockAction.asStateFlow()
    override val stageAction = mutableStageAction.asStateFlow()
    override val groupMembersAction = mutableGroupMembersAction.asStateFlow()
    override val profileAction = mutableProfileAction.asStateFlow()
    override val favoriteAction = mutableFavoriteAction.asStateFlow()
    override val alertForGroupMessagesAction =
        mutableAlertForGroupMessagesAction.asStateFlow()

    /**
     * Update add contact menu view state
     * @param viewState the view state.
     */
    fun updateAddContactAction(viewState: SimpleMenuActionViewState) {
        // The lambda ignores the current value, so this is a plain replacement and the last caller
        // wins. StateFlow drops a value equal to the current one, so passing an equal data class
        // emits nothing to collectors.
        mutableAddContactAction.update { viewState }
    }

    /**
     * Update the subscribe alert for group chat
     */
    fun updateAlertForGroupMessagesAction(viewState: StatefulMenuActionViewState<Boolean>) {
        mutableAlertForGroupMessagesAction.update { viewState }
    }

    /**
     * Update block/unblock menu view state
     * @param viewState the new view state
     */
    fun updateBlockUnblockAction(viewState: StatefulMenuActionViewState<Boolean>) {
        // Visibility and value are replaced together, so callers must pass both even when changing
        // only one.
        mutableBlockUnblockAction.update { viewState }
    }

    /**
     * Update favorite action
     */
    fun updateFavoriteAction(viewState: StatefulMenuActionViewState<Boolean>) {
        mutableFavoriteAction.update { viewState }
    }

    /**
     * Update group members menu view state
     */
    fun updateGroupMembersAction(viewState: SimpleMenuActionViewState) {
        mutableGroupMembersAction.update { viewState }
    }

    /**
     * Update stage menu view state
     * @param viewState The new view state
     */
    fun updateStageAction(viewState: StatefulMenuActionViewState<AnimatedStageActionView.State>) {
        // This is the same plain replacement. Passing the same visibility with STAGE_DISABLED
        // again is not re-emitted.
        mutableStageAction.update { viewState }
    }

}
