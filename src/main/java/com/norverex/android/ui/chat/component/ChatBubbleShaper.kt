package com.norverex.android.ui.chat.component

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.chat.component.ChatBubble.ChatBubbleChainType

/**
 * Describes a chat bubble and builds its shape for each chat bubble chain type (none, top, middle, bottom).
 */
interface ChatBubbleShaper {
    /**
     * Radii source for clipShape; every clip shape derives from it.
     */
    val shape: ChatBubbleShape
    val contentShape: ChatBubbleColors
    val startPadding: DpPadding
    val endPadding: DpPadding
    val chainType: ChatBubbleChainType

    /**
     * Generates a [RoundedCornerShape] considering the [chainType] of the shape, with every
     * corner radius grown by [delta] (never below zero).
     */
    fun clipShape(delta: Dp = 0.dp, chainType: ChatBubbleChainType = this.chainType): RoundedCornerShape {
        // Expand runs before the chain shape is picked, so joining radii grow too. Each call
        // builds a new shape instance, even with zero delta.
        return shape.expand(delta).shapeForChain(chainType)
    }
}
