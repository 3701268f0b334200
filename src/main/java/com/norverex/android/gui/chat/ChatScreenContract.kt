/*
 * Joins message actions, audio stage internals and the DJ deck marker into one chat screen
 * contract, adding observable title and event streams, a stage-state getter and selection
 * clearing.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.LiveData
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.AudioStageState
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckMarker

interface ChatScreenContract: ChatMessageActions, AudioStageInternal, DjDeckMarker {
    fun observeTitle(): LiveData<*>
    fun getStageState(): AudioStageState
    fun observeEvents(): LiveData<*>
    fun clearSelection()
}
