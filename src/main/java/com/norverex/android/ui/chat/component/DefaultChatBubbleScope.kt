/*
 * Carries one bubble's colors, paddings, clip shape and chain type as a ChatBubbleShaper, mapping
 * clip to shape, colors to contentShape, paddings to startPadding and contentPaddings to
 * endPadding.
 */
package com.norverex.android.ui.chat.component

data class DefaultChatBubbleScope(
    val colors: ChatBubbleColors,
    val paddings: DpPadding,
    val contentPaddings: DpPadding,
    val clip: ChatBubbleShape,
    override val chainType: ChatBubble.ChatBubbleChainType,
) : ChatBubbleShaper {
    override val shape: ChatBubbleShape = clip
    override val contentShape: ChatBubbleColors = colors
    override val startPadding: DpPadding = paddings
    override val endPadding: DpPadding = contentPaddings
}
