package com.norverex.android.ui.chat.component

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.chat.component.ChatBubble.ChatBubbleChainType

/**
 * A data type representing the [RoundedCornerShape] of a chat bubble, but supports defining corner radii
 * when multiple bubbles are chained together. The [joiningStart] and [joiningEnd] can be thought of as
 * joining edge radii, meaning if one bubble is chained directly above this one, the [joiningStart] and
 * [joiningEnd] radii are interpreted as the appropriate start/end radii of the chained shape.
 */
data class ChatBubbleShape(
    val topStart: Dp = 0.dp,
    val topEnd: Dp = 0.dp,
    val bottomEnd: Dp = 0.dp,
    val bottomStart: Dp = 0.dp,
    val joiningStart: Dp = topStart,
    val joiningEnd: Dp = topEnd,
) {
    /**
     * Built eagerly for every instance, including each copy made by expand. The chained variants
     * are lazy and only built on first request.
     */
    private val defaultShape: RoundedCornerShape = RoundedCornerShape(
        topStart = topStart,
        topEnd = topEnd,
        bottomEnd = bottomEnd,
        bottomStart = bottomStart,
    )

    /**
     * First bubble of a chain keeps its outer top corners. Its bottom corners take the joining
     * radii where the next bubble attaches.
     */
    private val topShape: RoundedCornerShape by lazy {
        RoundedCornerShape(
            topStart = topStart,
            topEnd = topEnd,
            bottomEnd = joiningEnd,
            bottomStart = joiningStart,
        )
    }

    /**
     * Bubbles attach above and below, so all four corners use the joining radii.
     */
    private val middleShape: RoundedCornerShape by lazy {
        RoundedCornerShape(
            topStart = joiningStart,
            topEnd = joiningEnd,
            bottomEnd = joiningEnd,
            bottomStart = joiningStart,
        )
    }

    private val bottomShape: RoundedCornerShape by lazy {
        RoundedCornerShape(
            topStart = joiningStart,
            topEnd = joiningEnd,
            bottomEnd = bottomEnd,
            bottomStart = bottomStart,
        )
    }

    /**
     * Adds delta to all six radii and clamps at zero. For example, 4.dp with delta -6.dp gives
     * 0.dp, and with 2.dp gives 6.dp.
     */
    fun expand(delta: Dp): ChatBubbleShape {
        return copy(
            topStart = (topStart + delta).coerceAtLeast(0.dp),
            topEnd = (topEnd + delta).coerceAtLeast(0.dp),
            bottomEnd = (bottomEnd + delta).coerceAtLeast(0.dp),
            bottomStart = (bottomStart + delta).coerceAtLeast(0.dp),
            joiningStart = (joiningStart + delta).coerceAtLeast(0.dp),
            joiningEnd = (joiningEnd + delta).coerceAtLeast(0.dp),
        )
    }

    /**
     * The when is exhaustive, so adding a chain type needs a branch here.
     */
    fun shapeForChain(chainType: ChatBubbleChainType): RoundedCornerShape {
        return when (chainType) {
            ChatBubbleChainType.NONE -> defaultShape
            ChatBubbleChainType.TOP -> topShape
            ChatBubbleChainType.MIDDLE -> middleShape
            ChatBubbleChainType.BOTTOM -> bottomShape
        }
    }
}
