/*
 * Bundles a bubble shape and two paddings as ScreenshotMessageSpecs: the incoming side gets
 * paddings and contentClipShape, and the outgoing side gets contentPaddings and bubbleShape.
 * Omitted content values fall back to the outer ones.
 */
package com.norverex.android.ui.chat.component

data class DefaultChatBubbleContainer(
    val bubbleShape: ChatBubbleShape = ChatBubbleShape(),
    val paddings: DpPadding = DpPadding(),
    val contentPaddings: DpPadding = paddings,
    val contentClipShape: ChatBubbleShape = bubbleShape,
) : ScreenshotMessageSpecs {
    override val incomingSpec: DpPadding = paddings
    override val outgoingSpec: DpPadding = contentPaddings
    override val incomingLayout: ChatBubbleShape = contentClipShape
    override val outgoingLayout: ChatBubbleShape = bubbleShape
}
