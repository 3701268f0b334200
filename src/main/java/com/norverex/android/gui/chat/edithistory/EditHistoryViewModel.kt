package com.norverex.android.gui.chat.edithistory

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.chat.presentation.MessageHistoryViewState
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.StateFlow

interface EditHistoryViewModel : ChatMessageActions {

    val state: LiveData<EditHistoryAction>

    val title: LiveData<Boolean>

    val entries: LiveData<Boolean>

    val messageFlow: StateFlow<PagingData<MessageHistoryViewState>>

    /**
     * Single shot events to dismiss the dialog.
     */
    val events: LiveData<UnitEvent>

    /**
     * Action events relating to buttons being pressed to delete or perform restore.
     * The fragment is expected to confirm the action with the user and call back to this viewmodel to continue.
     */
    val actions: LiveData<SingleEvent<EditHistoryAction>>

    /**
     * Single shot events to show the info of a user.
     */
    val event: LiveData<SingleEvent<ShowUserInfo>>

    /**
     * Built from the dialog's arguments, so it is rebuilt whenever the dialog's view is recreated.
     */
    data class StartParams(
        val contactableIdentifier: ContactableIdentifier,
        val serverTimestamp: Long,
        val actionsPermitted: Boolean,
    )

    fun start(params: StartParams)

    /**
     * Called only after the user accepts the confirmation dialog shown for an event from actions.
     */
    fun performAction(action: EditHistoryAction)

    fun close()

    /**
     * Carries what the fragment needs to open the contact bottom sheet.
     */
    data class ShowUserInfo(val contactableId: Long, val isGroup: Boolean, val userId: Long)
}
