/*
 * A bubble spec type that also exposes a separate spec set for chained bubbles.
 */
package com.norverex.android.ui.chat.component

interface ChatBubbleChainStyle : ScreenshotMessageSpecs {
    val chainStyle: ScreenshotMessageSpecs
}
