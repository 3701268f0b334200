package com.norverex.android.ui.chat.component

import androidx.compose.ui.graphics.Color

/** The colours of a chat bubble: its container and content, the nested container's, a link preview's and links'. */
interface ChatBubbleColors {
    val containerColor: Color
    val contentColor: Color
    val innerContainerColor: Color
    val innerContentColor: Color
    val previewContainerColor: Color
    val previewContentColor: Color
    val linkColor: Color
    val disabledLinkColor: Color
}

data class DefaultChatBubbleColors(
    override val containerColor: Color,
    override val contentColor: Color,
    override val innerContainerColor: Color,
    override val innerContentColor: Color,
    override val previewContainerColor: Color,
    override val previewContentColor: Color,
    override val linkColor: Color,
    override val disabledLinkColor: Color,
) : ChatBubbleColors
