/*
 * Declares the contact screen's view-model contract on top of the chats display contract. It adds
 * one-shot remove-click events carrying a contact id, add-contact events, and a writable scroll
 * flag.
 */
package com.norverex.android.gui.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.gui.chatsdisplay.ChatsDisplayContract
import com.norverex.android.gui.util.mvvm.SingleEvent

interface ContactsViewModel : ChatsDisplayContract {
    fun clearSelection2()
    /**
     * Each event is wrapped in SingleEvent, so one removal click is handled only once.
     */
    val removeClickEvents: LiveData<SingleEvent<RemoveClick>>
    val addContactEvents: LiveData<String?>
    val canScrollUp: MutableLiveData<Boolean>
    data class RemoveClick(val id: Long)
}
