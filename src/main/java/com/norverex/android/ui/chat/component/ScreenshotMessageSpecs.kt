package com.norverex.android.ui.chat.component

/**
 * Being sealed, every implementation must live in this module and package.
 */
sealed interface ScreenshotMessageSpecs {
    /**
     * Padding spec for incoming messages.
     */
    val incomingSpec: DpPadding
    /**
     * Padding spec for outgoing messages.
     */
    val outgoingSpec: DpPadding

    /**
     * Incoming message layout.
     */
    val incomingLayout: ChatBubbleShape

    /**
     * Outgoing message layout.
     */
    val outgoingLayout: ChatBubbleShape
}
