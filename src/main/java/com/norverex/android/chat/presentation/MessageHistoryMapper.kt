/*
 * Maps messages into chat list items and edit-history rows, and ticks when image-related data may
 * have changed.
 */
package com.norverex.android.chat.presentation

import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow

interface MessageHistoryMapper {
    fun observeImages(): Flow<UnitEvent>

    /**
     * The result is nullable, so an edit history item can yield no row.
     */
    fun Message2.toEditHistoryViewState(item: MessageEditHistoryItem): MessageHistoryViewState?

    fun Message2.toChatItem(): ChatItem
}
