/*
 * Renders chat message bubbles in Jetpack Compose for outbound, inbound and bot messages in plain,
 * Me, Alert and Image forms, plus a MessagePack form. Each variant function only picks a colour
 * set and a container spec from ChatBubbleDefaults and a horizontal alignment, then hands
 * everything to Message. Message builds DefaultChatBubbleScope values from the container's specs,
 * caps the bubble width from the incoming constraints and draws an outer Surface whose shape
 * follows the chain type. When the container also carries a chain style, a second Surface is drawn
 * inside the first. Header and content lambdas take a ChatBubbleShaper receiver, so each one gets
 * the scope that belongs to the surface it is drawn in.
 */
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
 * Holds no state. Every bubble is rebuilt from its arguments on each composition, so changing a
 * variant's look means changing the defaults it passes to Message, not anything stored here.
 */
object ChatBubble {

    /**
     * Outbound variants align their column to Alignment.End and inbound and bot variants to
     * Alignment.Start. Across all variants the only differences are the colour set, the container
     * and this alignment. Chain type, header and modifier are passed through unchanged.
     */
    @Composable
    fun Outbound(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleDefaults.outboundColors(),
            container = ChatBubbleDefaults.outboundContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * Uses a different colour set from Outbound and the outbound nested container, which
     * OutboundAlert shares. Whether a second surface appears depends only on whether that
     * container implements ChatBubbleChainStyle.
     */
    @Composable
    fun OutboundMe(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleDefaults.outboundMeColors(),
            container = ChatBubbleDefaults.outboundNestedContainer(),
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
            colors = ChatBubbleDefaults.outboundAlertColors(),
            container = ChatBubbleDefaults.outboundNestedContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * Keeps the plain outbound colours and changes only the container. Its padding, clip and shape
     * therefore come from outboundImageContainer, while the colours match an ordinary outbound
     * bubble.
     */
    @Composable
    fun OutboundImage(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleDefaults.outboundColors(),
            container = ChatBubbleDefaults.outboundImageContainer(),
            alignment = Alignment.End,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * Same as Outbound except for the inbound colours, the inbound container and start alignment.
     */
    @Composable
    fun Inbound(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleDefaults.inboundColors(),
            container = ChatBubbleDefaults.inboundContainer(),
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
            colors = ChatBubbleDefaults.inboundMeColors(),
            container = ChatBubbleDefaults.inboundNestedContainer(),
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
            colors = ChatBubbleDefaults.inboundAlertColors(),
            container = ChatBubbleDefaults.inboundNestedContainer(),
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
            colors = ChatBubbleDefaults.inboundColors(),
            container = ChatBubbleDefaults.inboundImageContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * Bot variants mirror the inbound set with bot colours and bot containers. BotImage and
     * MessagePack reuse botColors and differ from Bot only in their container.
     */
    @Composable
    fun Bot(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleDefaults.botColors(),
            container = ChatBubbleDefaults.botContainer(),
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
            colors = ChatBubbleDefaults.botMeColors(),
            container = ChatBubbleDefaults.botNestedContainer(),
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
            colors = ChatBubbleDefaults.botAlertColors(),
            container = ChatBubbleDefaults.botNestedContainer(),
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
            colors = ChatBubbleDefaults.botColors(),
            container = ChatBubbleDefaults.botImageContainer(),
            alignment = Alignment.Start,
            modifier = modifier, chainType = chainType, header = header, mainContent = content
        )
    }

    /**
     * Looks like a bot bubble, but its padding, clip and shape come from botMessagePackContainer.
     */
    @Composable
    fun MessagePack(
        modifier: Modifier = Modifier,
        chainType: ChatBubbleChainType = ChatBubbleChainType.NONE,
        header: (@Composable ChatBubbleShaper.() -> Unit)? = null,
        content: @Composable ChatBubbleShaper.() -> Unit
    ) {
        Message(
            colors = ChatBubbleDefaults.botColors(),
            container = ChatBubbleDefaults.botMessagePackContainer(),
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
        // The safe cast yields null for any container that does not implement
        // ChatBubbleChainStyle. In that case the bubble is a single surface and mainContent
        // receives outerScope.
        val nested = (container as? ChatBubbleChainStyle)?.chainStyle

        // Built from the outer container: paddings from incomingSpec, contentPaddings from
        // outgoingSpec and clip from incomingLayout. The header always receives this scope, even
        // when mainContent is drawn in the inner surface.
        val outerScope = DefaultChatBubbleScope(
            colors = colors,
            paddings = container.incomingSpec,
            contentPaddings = container.outgoingSpec,
            clip = container.incomingLayout,
            chainType = chainType
        )
        // Same field mapping as outerScope but taken from the nested style. It shares the colours
        // and chain type, so inner content sees the inner surface's paddings and clip.
        val nestedScope: DefaultChatBubbleScope? = nested?.let {
            DefaultChatBubbleScope(
                colors = colors,
                paddings = it.incomingSpec,
                contentPaddings = it.outgoingSpec,
                clip = it.incomingLayout,
                chainType = chainType
            )
        }
        BoxWithConstraints {
            // The cap is the smaller of the available width and the default maximum, minus the
            // icon size. For example, with 400dp available, a 300dp default and a 40dp icon, the
            // smaller value is 300dp, so the cap is 260dp. With 280dp available, the cap is 240dp.
            val calculatedMaxWidth = min(maxWidth, ChatBubbleDefaults.maxWidth) - ChatBubbleDefaults.iconSize
            // widthIn comes before the caller's modifier in the chain, so sizing modifiers passed
            // in work inside the capped width instead of replacing it. The outer shape is resolved
            // from outgoingLayout for the current chain type.
            Surface(
                modifier = Modifier
                    .widthIn(max = calculatedMaxWidth)
                    .then(modifier),
                shape = container.outgoingLayout.shapeForChain(chainType),
                color = colors.containerColor,
                contentColor = colors.contentColor
            ) {
                // The column alignment places the header and the inner surface, or the main
                // content, at the bubble's start or end to match the variant's side.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = alignment
                ) {
                    // A null header adds nothing, and the main content then starts at the top of
                    // the column.
                    header?.invoke(outerScope)

                    if (nested != null) {
                        // The inner surface is inset by the outer container's outgoing padding.
                        // The caller's modifier is applied to the outer surface only.
                        Surface(
                            modifier = Modifier
                                .padding(container.outgoingSpec.paddingValues),
                            shape = nested.outgoingLayout.shapeForChain(chainType),
                            color = colors.innerContainerColor,
                            contentColor = colors.innerContentColor
                        ) {
                            // nestedScope is created from the same nested value tested above, so
                            // it exists in this branch and mainContent runs with the inner scope.
                            if (nestedScope != null) {
                                mainContent(nestedScope)
                            }
                        }
                    } else {
                        // Without a chain style, header and content share outerScope, so both use
                        // the outer container's paddings and clip.
                        mainContent(outerScope)
                    }
                }
            }
        }
    }

    /**
     * The same value is passed to shapeForChain for the outer and inner surfaces and stored in
     * every scope. NONE is the default when a bubble is not part of a run of grouped messages.
     */
    enum class ChatBubbleChainType {
        NONE, TOP, MIDDLE, BOTTOM;
    }
}
