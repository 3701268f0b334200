package com.norverex.android.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.chat.presentation.ChatMessageActions

/**
 * Temporary placeholder of pending/.../ui/chat/ChatScreen.kt (the chat's message list,
 * ChatContainer, with its bubbles in ui/chat/component and the paged ChatItems of
 * chat/presentation): the composable the chat screen sets, under the real file's name; it shows no
 * messages. Deleted when the real file comes in.
 */
@Composable
fun ChatContainer(
    viewModel: ChatMessageActions,
    modifier: Modifier = Modifier
) {
    Box(modifier = Modifier.then(modifier))
}
