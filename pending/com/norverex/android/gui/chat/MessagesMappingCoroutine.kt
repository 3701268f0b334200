/*
 * Hands each paged message to the view model's getMessageItem and suspends until that call returns
 * the lazy list model.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.chat.presentation.ChatMessageActions

/**
 * Maps a [Message2] to its list item model.
 */
internal class MessagesMappingCoroutine(
  private val viewModel: FragmentChatViewModelImpl,
) {
  suspend operator fun invoke(input: Message2): ChatMessageActions.LazyMessageModel {
    return viewModel.getMessageItem(input)
  }
}
