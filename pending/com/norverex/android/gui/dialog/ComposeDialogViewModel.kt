package com.norverex.android.gui.dialog

import android.net.Uri
import androidx.lifecycle.LiveData
import com.norverex.android.chat.presentation.ChatMessageActions
import kotlinx.coroutines.flow.Flow

interface ComposeDialogViewModel : ChatMessageActions {
    val isEmpty: LiveData<*>
    val title: LiveData<*>
    val subtitle: LiveData<*>
    val hint: LiveData<*>
    val counter: LiveData<*>
    val draft: LiveData<*>
    val status: LiveData<*>
    val attachments: LiveData<*>
    val preview: LiveData<*>
    val unread: LiveData<*>
    val recipients: LiveData<*>
    val progress: LiveData<*>
    val sendEnabled: LiveData<*>
    /**
     * Unlike the LiveData members this is a Flow, so it is collected from a coroutine rather than
     * observed.
     */
    val eventFlow: Flow<*>
    val typing: LiveData<*>

    fun send()
    fun attachFile(uri: Uri)
    fun removeAttachment()
    fun clearDraft()
    fun reconnect()
    fun dismiss()
    fun startFlight(params: StartParams)
    fun stop()

    /**
     * Only flightId may be null. The other three fields are always required.
     */
    data class StartParams(
        val contactableId: Long,
        val isGroup: Boolean,
        val timestamp: Long,
        val flightId: String?
    )
}
