/*
 * Extends the chats display contract with a nullable subtitle and a scroll flag the view writes.
 */
package com.norverex.android.gui.blocked

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.gui.chatsdisplay.ChatsDisplayContract

interface BlockedListViewModel : ChatsDisplayContract {
    val subtitle: LiveData<String?>
    val canScrollDown: MutableLiveData<Boolean>
}
