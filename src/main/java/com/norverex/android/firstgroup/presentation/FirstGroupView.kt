/*
 * Defines the first-group screen's contract. Callers push user actions in through onEvent,
 * onPageChanged, onCloseRequested and onAttachContext. State comes back out as flows for events,
 * mute, paging, progress, selection, the chat preview and whether the user can move on. A
 * companion turns an inbound message and its sender into a preview chat row.
 */
package com.norverex.android.firstgroup.presentation

import android.content.Context
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.ui.util.ViewVisibilityListener
import com.norverex.core.util.toEpochMicros
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface FirstGroupView : ViewVisibilityListener {

    fun onEvent(event: FirstGroupEvent)
    val eventFlow: Flow<FirstGroupEvent>
    fun onCloseRequested()

    /** Whether the guide's stage audio is muted (onCloseRequested toggles it). */
    val muteStateFlow: StateFlow<Boolean>

    /** Each event asks the view to open the current group (onAttachContext). */
    val updateFlow: Flow<UnitEvent>

    val progress: Flow<Float>
    val selectedIndex: StateFlow<Int>

    fun onAttachContext(context: Context)

    /* Page-related methods */
    val pageNumber: Flow<Int>
    fun onPageChanged(page: Int)

    /**
     * Returns the full screen state for the preview at the given index.
     */
    fun chatPreview(index: Int): Flow<ViewState>

    val canGoNext: Flow<Boolean>

    companion object MessageItemMapper {

        // Builds the row id from the message timestamp through toEpochMicros, and takes the
        // sender's id, name and avatar URL from the subscriber.
        fun toChatMessage(message: Message2.Inbound, sender: Subscriber) =
            PreviewViewState.Message(
                id = message.timestamp.toEpochMicros(),
                originatorId = sender.id,
                originatorName = sender.name,
                originatorAvatarUrl = subscriberAvatar(sender),
                message = message.text
            )
    }

    /**
     * User actions passed to onEvent and emitted on eventFlow.
     */
    enum class FirstGroupEvent {
        CLOSE,
        PAGE_LOAD,
        CLICK_JOIN,
        CLICK_MUTE,
        MOVE_PAGE_BUTTON
    }
}
