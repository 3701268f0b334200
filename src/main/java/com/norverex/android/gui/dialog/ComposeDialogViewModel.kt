/*
 * Declares what a compose dialog view model offers the UI: LiveData values and SingleEvent or
 * UnitEvent wrappers to observe, a StateFlow holding the current chat item, and commands to call.
 * It also inherits the message actions of ChatMessageActions. Starting a flight takes its
 * arguments bundled in FlightStartParams, and stop and dismiss are separate calls.
 */
package com.norverex.android.gui.dialog

import android.net.Uri
import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment
import com.norverex.android.gui.util.ImageSaver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.StateFlow

interface ComposeDialogViewModel : ChatMessageActions {
    val isEmpty: LiveData<Boolean>
    val title: LiveData<UnitEvent>
    val subtitle: LiveData<SingleEvent<Pair<ContactableIdentifier, Long>>>
    val hint: LiveData<Boolean>
    /**
     * Nullable Boolean, so observers can see three states: true, false or null.
     */
    val counter: LiveData<Boolean?>
    val draft: LiveData<Boolean>
    val status: LiveData<SingleEvent<String>>
    val attachments: LiveData<Boolean?>
    val preview: LiveData<Boolean>
    val unread: LiveData<SingleEvent<String>>
    val recipients: LiveData<SingleEvent<EditHistoryDialogFragment.ShowEditHistoryParams>>
    val progress: LiveData<SingleEvent<ImageSaver.SaveImageParams>>
    val sendEnabled: LiveData<UnitEvent>
    val placeholder: LiveData<SingleEvent<Message2>>
    /**
     * Unlike the LiveData members, a StateFlow always holds a current value, which is null when
     * there is no chat item.
     */
    val eventFlow: StateFlow<ChatItem?>
    val typing: LiveData<Boolean?>

    fun send()
    fun attachFile(uri: Uri)
    fun removeAttachment()
    fun clearDraft()
    fun reconnect()
    fun dismiss()
    fun startFlight(params: FlightStartParams)
    fun stop()

    /**
     * Data class, so instances with equal fields compare equal; flightId may be null, while the
     * other fields are always present.
     */
    data class FlightStartParams(
        val contactableId: Long,
        val isGroup: Boolean,
        val timestamp: Long,
        val flightId: String?
    )
}
