/*
 * Combines the chat lifecycle, chat store and chat bar content-listener contracts with menu,
 * keyboard and resume hooks and several LiveData stores of unspecified element type.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norverex.android.gui.widget.ChatBarEditText

interface ChatView :
    ChatLifecycleListener,
    ChatStoreProvider,
    ChatBarEditText.ContentListener {

    fun refreshMenu()
    fun onMenuClosed()
    fun hideKeyboard()

    fun showKeyboard()

    fun onResumeChat()

    val stageStore: LiveData<*>
    val messageStore: LiveData<*>
    val inputStore: LiveData<*>
    val sendStore: LiveData<*>
    /**
     * The only mutable store here, so holders of a ChatView can write UI state.
     */
    val uiState: MutableLiveData<*>
    val titleStore: LiveData<*>
    val profileStore: LiveData<*>
}
