/*
 * Collects the shared look of chat bubbles for three roles (outbound, inbound and bot):
 * animations, sizes, corner shapes, container specs and color sets. Bot bubbles reuse the inbound
 * shape and the inbound main color. The color getters and every factory function read
 * MaterialTheme, LocalDensity or ContentAlpha, so they are @Composable and must be called during
 * composition. Each *Colors function fills its defaults in parameter order, so later defaults
 * follow earlier overrides. The Me and Alert variants pass extended theme colors and keep the
 * role's main color for the inner container.
 */
package com.norverex.android.ui.chat.component

import android.graphics.Bitmap
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import jp.wasabeef.glide.transformations.BlurTransformation
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.norverex.android.ui.theme.extendedColors
import com.norverex.android.ui.util.FixedSize
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation

object ChatBubbleDefaults {

    /**
     * Only the slide gets the explicit 200 ms tween; the fade uses its default spec, so the two
     * halves can finish at different times.
     */
    val enterTransition: EnterTransition =
        fadeIn() + slideInVertically(animationSpec = tween(200, easing = FastOutSlowInEasing))

    val exitTransition: ExitTransition =
        fadeOut() + slideOutVertically(animationSpec = tween(200, easing = FastOutSlowInEasing))

    val minWidth = 80.dp
    val maxWidth = 480.dp

    val textMaxWidth = 380.dp
    val imageMaxWidth = 380.dp

    /**
     * Used as the outer content padding and as the inset for the clip and inner shapes, and
     * subtracted from the inner padding, so the two start paddings sum to spacing: 2dp + (8dp -
     * 2dp) = 8dp.
     */
    val nestedOffset = 2.dp
    /**
     * Private because only the image containers use it, as both content padding and clip inset.
     */
    private val imageOffset = 2.dp

    val thumbnailSize = 64.dp

    val avatarSize = 32.dp
    val iconSize = 32.dp
    val borderWidth = 2.dp
    val mediaHeight = 200.dp
    val imageHeight = 200.dp
    val maxHeight = 120.dp
    val minHeight = 36.dp

    /**
     * The Int overload is a percentage, so 50 rounds each corner by half of the shorter side and
     * gives a pill.
     */
    val shape = RoundedCornerShape(50)

    val spacing = 8.dp

    /**
     * Reads ContentAlpha.medium on each access, so it can only be read in composition.
     */
    val imageInfoContainerAlpha: Float
        @Composable
        get() = ContentAlpha.medium

    /**
     * A getter rather than a stored value, so every read picks up the current theme's colorScheme.
     */
    private val outboundContainerMainColor: Color
        @Composable
        get() = MaterialTheme.colorScheme.primaryContainer

    /**
     * Refers to a property declared below; this works because it is a getter evaluated on read,
     * not at object init.
     */
    private val botContainerMainColor: Color
        @Composable
        get() = inboundContainerMainColor

    private val inboundContainerMainColor: Color
        @Composable
        get() = MaterialTheme.colorScheme.surfaceVariant

    /**
     * The small topStart corner marks the inbound side; outboundShape mirrors it with the small
     * corner at topEnd.
     */
    private val inboundShape = ChatBubbleShape(
        topStart = 4.dp,
        topEnd = 16.dp,
        bottomEnd = 16.dp,
        bottomStart = 16.dp
    )

    private val outboundShape = ChatBubbleShape(
        topStart = 16.dp,
        topEnd = 4.dp,
        bottomEnd = 16.dp,
        bottomStart = 16.dp
    )

    /**
     * The same instance as inboundShape, so changing inboundShape also changes every bot
     * container.
     */
    private val botShape = inboundShape

    // Fixed size followed by a blur whose radius scales with the given size in dp
    @Composable
    fun censorTransformations(size: Float): List<Any> {
        // The list is typed Any so it can hold both FixedSize and a Glide transformation.
        val transformations = mutableListOf<Any>()
        // Converts the dp size to pixels with the current density. For example, 100f at density 2
        // gives 200px.
        val blur = with(LocalDensity.current) {
            size.dp.toPx()
        }
        // FixedSize is added first and gets the full pixel value, before the blur.
        transformations += FixedSize(blur)
        // The radius is the pixel size divided by 20 and truncated by toInt. 200px gives 10, and
        // anything under 20px gives 0.
        transformations += BlurTransformation((blur / 20).toInt())
        return transformations
    }

    @Composable
    fun censorTransformationsGlide(size: Float): MultiTransformation<Bitmap> {
        // The density conversion matches censorTransformations, but here the result is kept as a
        // Float.
        val blur = with(LocalDensity.current) {
            size.dp.toPx()
        }
        // The transformations are applied in list order, so the bitmap is center-cropped before
        // pixelation. With 200px the pixel size is 10f, with no truncation.
        return MultiTransformation(
            CenterCrop(),
            PixelationFilterTransformation(blur / 20),
        )
    }

    /**
     * Matches outboundContainer and inboundContainer except for the shape.
     */
    @Composable
    fun botContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = botShape,
        paddings = DpPadding(start = spacing),
    )

    /**
     * The outer container clips its content to the inset shape, and the inner bubble uses that
     * same inset shape, so the inner edge follows the clip.
     */
    @Composable
    fun outboundNestedContainer(): ChatBubbleChainStyle = DefaultChatBubbleOuterContainer(
        bubbleShape = outboundShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding(start = nestedOffset),
        contentClipShape = outboundShape.expand(-nestedOffset),
        innerContainer = DefaultChatBubbleContainer(
            bubbleShape = outboundShape.expand(-nestedOffset),
            paddings = DpPadding(start = spacing - nestedOffset),
        ),
    )

    @Composable
    fun outboundContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = outboundShape,
        paddings = DpPadding(start = spacing),
    )

    /**
     * No inner container; the image is padded by imageOffset and clipped to the inset shape,
     * leaving a thin rim of bubble around it.
     */
    @Composable
    fun outboundImageContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = outboundShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding(start = imageOffset),
        contentClipShape = outboundShape.expand(-imageOffset),
    )

    /**
     * The inbound counterpart of outboundNestedContainer, built from inboundShape.
     */
    @Composable
    fun inboundNestedContainer(): ChatBubbleChainStyle = DefaultChatBubbleOuterContainer(
        bubbleShape = inboundShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding(start = nestedOffset),
        contentClipShape = inboundShape.expand(-nestedOffset),
        innerContainer = DefaultChatBubbleContainer(
            bubbleShape = inboundShape.expand(-nestedOffset),
            paddings = DpPadding(start = spacing - nestedOffset),
        ),
    )

    @Composable
    fun inboundContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = inboundShape,
        paddings = DpPadding(start = spacing),
    )

    @Composable
    fun inboundImageContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = inboundShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding(start = imageOffset),
        contentClipShape = inboundShape.expand(-imageOffset),
    )

    /**
     * Identical to inboundNestedContainer in effect, because botShape is inboundShape.
     */
    @Composable
    fun botNestedContainer(): ChatBubbleChainStyle = DefaultChatBubbleOuterContainer(
        bubbleShape = botShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding(start = nestedOffset),
        contentClipShape = botShape.expand(-nestedOffset),
        innerContainer = DefaultChatBubbleContainer(
            bubbleShape = botShape.expand(-nestedOffset),
            paddings = DpPadding(start = spacing - nestedOffset),
        ),
    )

    @Composable
    fun botImageContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = botShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding(start = imageOffset),
        contentClipShape = botShape.expand(-imageOffset),
    )

    /**
     * Passes a DpPadding built with no arguments as content padding and sets no clip shape, unlike
     * the image containers.
     */
    @Composable
    fun botMessagePackContainer(): ScreenshotMessageSpecs = DefaultChatBubbleContainer(
        bubbleShape = botShape,
        paddings = DpPadding(start = spacing),
        contentPaddings = DpPadding()
    )

    /**
     * Overrides the outer container and content colors. The inner container stays the role's main
     * color, and its content color is still derived by contentColorFor inside botColors.
     */
    @Composable
    fun botMeColors(): ChatBubbleColors = botColors(
        containerColor = extendedColors(MaterialTheme.colorScheme).meContainerColor,
        contentColor = extendedColors(MaterialTheme.colorScheme).meContentColor,
        innerContainerColor = botContainerMainColor,
    )

    @Composable
    fun inboundMeColors(): ChatBubbleColors = inboundColors(
        containerColor = extendedColors(MaterialTheme.colorScheme).meContainerColor,
        contentColor = extendedColors(MaterialTheme.colorScheme).meContentColor,
        innerContainerColor = inboundContainerMainColor,
    )

    @Composable
    fun outboundMeColors(): ChatBubbleColors = outboundColors(
        containerColor = extendedColors(MaterialTheme.colorScheme).meContainerColor,
        contentColor = extendedColors(MaterialTheme.colorScheme).meContentColor,
        innerContainerColor = outboundContainerMainColor,
    )

    @Composable
    fun botAlertColors(): ChatBubbleColors = botColors(
        containerColor = extendedColors(MaterialTheme.colorScheme).alertContainerColor,
        contentColor = extendedColors(MaterialTheme.colorScheme).alertContentColor,
        innerContainerColor = botContainerMainColor,
    )

    /**
     * The defaults chain. contentColor comes from containerColor, innerContainerColor falls back
     * to containerColor, and the preview background is contentColor at 12% alpha composited over
     * containerColor, so it is always opaque when containerColor is. Overriding only
     * containerColor therefore recomputes all the colors that depend on it.
     */
    @Composable
    fun botColors(
        containerColor: Color = botContainerMainColor,
        contentColor: Color = contentColorFor(containerColor),
        innerContainerColor: Color = containerColor,
        innerContentColor: Color = contentColorFor(innerContainerColor),
        previewContainerColor: Color = contentColor.copy(alpha = 0.12f).compositeOver(containerColor),
        previewContentColor: Color = contentColorFor(containerColor),
        linkColor: Color = MaterialTheme.colorScheme.primary,
        disabledLinkColor: Color = contentColor.copy(alpha = ContentAlpha.disabled)
    ): ChatBubbleColors = DefaultChatBubbleColors(
        containerColor = containerColor,
        contentColor = contentColor,
        innerContainerColor = innerContainerColor,
        innerContentColor = innerContentColor,
        previewContainerColor = previewContainerColor,
        previewContentColor = previewContentColor,
        linkColor = linkColor,
        disabledLinkColor = disabledLinkColor,
    )

    /**
     * Uses the alert colors for the outer bubble and keeps the inbound main color inside,
     * mirroring botAlertColors.
     */
    @Composable
    fun inboundAlertColors(): ChatBubbleColors = inboundColors(
        containerColor = extendedColors(MaterialTheme.colorScheme).alertContainerColor,
        contentColor = extendedColors(MaterialTheme.colorScheme).alertContentColor,
        innerContainerColor = inboundContainerMainColor,
    )

    /**
     * Same derivation chain as botColors, with inboundContainerMainColor as the base color.
     */
    @Composable
    fun inboundColors(
        containerColor: Color = inboundContainerMainColor,
        contentColor: Color = contentColorFor(containerColor),
        innerContainerColor: Color = containerColor,
        innerContentColor: Color = contentColorFor(innerContainerColor),
        previewContainerColor: Color = contentColor.copy(alpha = 0.12f).compositeOver(containerColor),
        previewContentColor: Color = contentColorFor(containerColor),
        linkColor: Color = MaterialTheme.colorScheme.primary,
        disabledLinkColor: Color = contentColor.copy(alpha = ContentAlpha.disabled)
    ): ChatBubbleColors = DefaultChatBubbleColors(
        containerColor = containerColor,
        contentColor = contentColor,
        innerContainerColor = innerContainerColor,
        innerContentColor = innerContentColor,
        previewContainerColor = previewContainerColor,
        previewContentColor = previewContentColor,
        linkColor = linkColor,
        disabledLinkColor = disabledLinkColor
    )

    /**
     * The outbound counterpart of inboundAlertColors.
     */
    @Composable
    fun outboundAlertColors(): ChatBubbleColors = outboundColors(
        containerColor = extendedColors(MaterialTheme.colorScheme).alertContainerColor,
        contentColor = extendedColors(MaterialTheme.colorScheme).alertContentColor,
        innerContainerColor = outboundContainerMainColor,
    )

    /**
     * Same chain with primaryContainer as the base. linkColor defaults to colorScheme.primary
     * regardless of the container, in all three color functions.
     */
    @Composable
    fun outboundColors(
        containerColor: Color = outboundContainerMainColor,
        contentColor: Color = contentColorFor(containerColor),
        innerContainerColor: Color = containerColor,
        innerContentColor: Color = contentColorFor(innerContainerColor),
        previewContainerColor: Color = contentColor.copy(alpha = 0.12f).compositeOver(containerColor),
        previewContentColor: Color = contentColorFor(containerColor),
        linkColor: Color = MaterialTheme.colorScheme.primary,
        disabledLinkColor: Color = contentColor.copy(alpha = ContentAlpha.disabled),
    ): ChatBubbleColors = DefaultChatBubbleColors(
        containerColor = containerColor,
        contentColor = contentColor,
        innerContainerColor = innerContainerColor,
        innerContentColor = innerContentColor,
        previewContainerColor = previewContainerColor,
        previewContentColor = previewContentColor,
        linkColor = linkColor,
        disabledLinkColor = disabledLinkColor,
    )
}
