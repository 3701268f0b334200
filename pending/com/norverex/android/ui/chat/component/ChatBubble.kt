package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.min

/**
 * Each variant only chooses colours, a container and an alignment, then delegates to Message.
 * Outbound variants align to End and every other variant aligns to Start.
 */
object ChatBubble {

    @Composable
    fun Outbound(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.outboundColors(),
            container = ChatBubbleTheme.outboundContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * The Me and Alert variants use nested containers, so their content can sit in an inner
     * surface drawn with the inner colours.
     */
    @Composable
    fun OutboundMe(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.outboundMeColors(),
            container = ChatBubbleTheme.outboundNestedContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun OutboundAlert(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.outboundAlertColors(),
            container = ChatBubbleTheme.outboundNestedContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * The image variants reuse the base colour set and differ from the plain bubble only in their
     * container.
     */
    @Composable
    fun OutboundImage(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.outboundColors(),
            container = ChatBubbleTheme.outboundImageContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun Inbound(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.inboundColors(),
            container = ChatBubbleTheme.inboundContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun InboundMe(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.inboundMeColors(),
            container = ChatBubbleTheme.inboundNestedContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun InboundAlert(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.inboundAlertColors(),
            container = ChatBubbleTheme.inboundNestedContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun InboundImage(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.inboundColors(),
            container = ChatBubbleTheme.inboundImageContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun Bot(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.botColors(),
            container = ChatBubbleTheme.botContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun BotMe(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.botMeColors(),
            container = ChatBubbleTheme.botNestedContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun BotAlert(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.botAlertColors(),
            container = ChatBubbleTheme.botNestedContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    @Composable
    fun BotImage(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.botColors(),
            container = ChatBubbleTheme.botImageContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * This variant uses the bot colours with its own container.
     */
    @Composable
    fun MessagePack(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleTheme.botColors(),
            container = ChatBubbleTheme.botMessagePackContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * Renders a bubble with the given colours and container. When the container carries a
     * chain style, the main content is drawn inside a second surface nested in the outer one.
     */
    @Composable
    fun Message(
        colors: ChatBubbleColors,
        container: ScreenshotMessageSpecs,
        alignment: Alignment.Horizontal,
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)?,
        mainContent: @Composable ChatBubbleShaper.() -> Unit
    ) {
        // Only containers implementing ChatBubbleChainStyle can nest, and even then a null
        // chainStyle gives a single-surface bubble.
        val nested = (container as? ChatBubbleChainStyle)?.chainStyle

        // The outer scope takes its specs from the container itself. The nested scope below takes
        // them from the chain style, so each level is laid out by its own specs.
        val outerScope = DefaultChatBubbleScope(
            colors = colors,
            incomingSpecs = container.incomingSpec,
            outgoingSpecs = container.outgoingSpec,
            specCalculator = container.incomingLayout,
            type = chainType
        )
        val nestedScope: DefaultChatBubbleScope? = nested?.let {
            DefaultChatBubbleScope(
                colors = colors,
                incomingSpecs = it.incomingSpec,
                outgoingSpecs = it.outgoingSpec,
                specCalculator = it.incomingLayout,
                type = chainType
            )
        }
        BoxWithConstraints {
            // The bubble is capped at the narrower of the available width and the theme maximum,
            // then loses iconSize. For example, 400dp available, a 320dp theme maximum and a 40dp
            // icon give 280dp.
            val calculatedMaxWidth = min(maxWidth, ChatBubbleTheme.maxWidth) - ChatBubbleTheme.iconSize
            // widthIn comes before the caller's modifier, so size modifiers passed in by the
            // caller are still held to the cap.
            Surface(
                modifier = Modifier
                    .widthIn(max = calculatedMaxWidth)
                    .then(modifier),
                shape = container.outgoingLayout(chainType),
                color = colors.containerColor,
                contentColor = colors.contentColor
            ) {
                // horizontalAlignment places the header and content inside the bubble. It does not
                // position the bubble in its parent.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = alignment
                ) {
                    // The header always gets the outer scope and sits above the main content,
                    // outside any nested surface.
                    header?.invoke(outerScope)

                    if (nested != null) {
                        // The inner surface is inset by the outer container's outgoing padding.
                        // The caller's modifier is applied to this surface as well as the outer
                        // one.
                        Surface(
                            modifier = Modifier
                                .padding(container.outgoingSpec.padding)
                                .then(modifier),
                            shape = nested.outgoingLayout(chainType),
                            color = colors.innerContainerColor,
                            contentColor = colors.innerContentColor
                        ) {
                            // nestedScope was built from the same nested value, so it is non-null
                            // whenever this branch runs.
                            if (nestedScope != null) {
                                mainContent(nestedScope)
                            }
                        }
                    } else {
                        // Without a chain style, the main content uses the outer scope and shares
                        // its specs with the header.
                        mainContent(outerScope)
                    }
                }
            }
        }
    }

    /**
     * The chain type is passed both to the shape functions and to every scope. NONE is the default
     * for every variant.
     */
    enum class ChatBubbleChainType {
        NONE, TOP, MIDDLE, BOTTOM;
    }
}
