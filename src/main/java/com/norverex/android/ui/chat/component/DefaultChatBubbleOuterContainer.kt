/*
 * Maps shape and padding the same way as DefaultChatBubbleContainer, and also exposes a nested
 * ScreenshotMessageSpecs as chainStyle to satisfy ChatBubbleChainStyle.
 */
package com.norverex.android.ui.chat.component

data class DefaultChatBubbleOuterContainer(
    val bubbleShape: ChatBubbleShape = ChatBubbleShape(),
    val paddings: DpPadding = DpPadding(),
    val contentPaddings: DpPadding = paddings,
    val contentClipShape: ChatBubbleShape = bubbleShape,
    val innerContainer: ScreenshotMessageSpecs = DefaultChatBubbleContainer(),
) : ChatBubbleChainStyle {
    /**
     * The default inner container is built with its own defaults, so it does not inherit this
     * object's paddings or shapes.
     */
    override val chainStyle: ScreenshotMessageSpecs = innerContainer
    override val incomingSpec: DpPadding = paddings
    override val outgoingSpec: DpPadding = contentPaddings
    override val incomingLayout: ChatBubbleShape = contentClipShape
    override val outgoingLayout: ChatBubbleShape = bubbleShape
}
