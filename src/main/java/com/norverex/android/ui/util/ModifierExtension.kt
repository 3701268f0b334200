/*
 * Extensions on Compose Modifier for click handling with or without a ripple, fading-edge masks,
 * conditional chaining, pointer interception, RTL mirroring and a scrollbar drawn over a lazy
 * list. Several of them are built with composed so that remembered state or composition locals are
 * scoped to each call site. interceptCombinedClickable installs interceptTapGestures, which uses
 * consumeUntilUp to swallow the rest of a long press, and mirroredOnRtl is expressed through
 * modifierIf. The scrollbar reads LazyListState during drawing and fades by animating one alpha
 * value that is shared by its track and knob.
 */
package com.norverex.android.ui.util

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

@Suppress("DEPRECATION_ERROR")
fun Modifier.clickableWithRipple(
    bounded: Boolean = true,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
) = composed {
    // With bounded true the ripple is clipped to the component's bounds; with false it may spread
    // beyond them.
    val indication = rememberRipple(bounded)
    // Remembered inside composed, so each modified element keeps its own interaction source across
    // recompositions instead of getting a new one every time.
    val interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = { onClick() },
    )
}

/**
 * Passing a null indication gives no visual press feedback, while the click semantics, label and
 * role are still exposed to accessibility services.
 */
fun Modifier.clickableWithoutRipple(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
) = composed {
    val interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = { onClick() },
    )
}

/**
 * The gradient works as an alpha mask: content stays fully visible where the mask is black and
 * fades out where it is transparent. length is a fraction of the width or height; with 0.3 on TOP,
 * alpha rises from 0 at the top to full at 30% of the height.
 */
fun Modifier.fadingEdge(
    edge: EdgeDirection,
    length: Float = 0.3f
) = composed {
    val startColor = Color.Transparent
    val endColor = Color.Black
    // START and END are resolved against the layout direction, so in RTL the start fade lands on
    // the right side.
    val isLtr = LocalLayoutDirection.current == LayoutDirection.Ltr
    val colorStops = when (edge) {
        EdgeDirection.TOP -> arrayOf(0f to startColor, length to endColor)
        EdgeDirection.START -> when (isLtr) {
            true -> arrayOf(0f to startColor, length to endColor)
            // In RTL the start edge sits at the right, so the ramp occupies the last length
            // fraction, from opaque at 1 - length to transparent at 1f.
            false -> arrayOf(1 - length to endColor, 1f to startColor)
        }
        EdgeDirection.END -> when (isLtr) {
            true -> arrayOf(1 - length to endColor, 1f to startColor)
            false -> arrayOf(0f to startColor, length to endColor)
        }
        EdgeDirection.BOTTOM -> arrayOf(1 - length to endColor, 1f to startColor)
        // Both directions fade at each end, leaving an opaque band between length and 1 - length.
        EdgeDirection.VERTICAL,
        EdgeDirection.HORIZONTAL -> arrayOf(
            0f to startColor,
            length to endColor,
            1 - length to endColor,
            1f to startColor
        )
    }
    val gradientBrush = when (edge) {
        EdgeDirection.TOP, EdgeDirection.BOTTOM, EdgeDirection.VERTICAL ->
            Brush.verticalGradient(*colorStops)
        EdgeDirection.START, EdgeDirection.END, EdgeDirection.HORIZONTAL ->
            Brush.horizontalGradient(*colorStops)
    }
    // Offscreen compositing makes DstIn blend only against this element's own pixels; without it
    // the mask would also cut into whatever was drawn beneath the element.
    this
        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .drawWithContent {
            drawContent()
            // DstIn keeps the already drawn content and scales it by the brush's alpha, so the
            // gradient's own color never appears.
            drawRect(gradientBrush, blendMode = BlendMode.DstIn)
        }
}

// Applies [modifier] to the receiver if [condition] is true.
// If [condition] is false, applies [elseModifier] which is a no-op by default.
fun Modifier.modifierIf(
    condition: Boolean,
    modifier: Modifier,
    elseModifier: Modifier = Modifier,
) = then(
        if (condition) modifier
        else elseModifier
    )

// Consumes the pointer events of a press; [onClick] is invoked when the press is held past the timeout.
fun Modifier.interceptCombinedClickable(
    onClick: (() -> Unit)?
): Modifier = this.pointerInput(Unit) {
    // The lambda passed here is never null, so the long-press timeout always applies, even when
    // onClick is null.
    interceptTapGestures(onTap = { onClick?.invoke() })
}

/**
 * Consumes every change of each event, including the final one, until an event arrives in which no
 * pointer is still pressed.
 */
private suspend fun AwaitPointerEventScope.consumeUntilUp() {
    do {
        val event: PointerEvent = awaitPointerEvent()
        event.changes.forEach { pointerInputChange: PointerInputChange ->
            pointerInputChange.consume()
        }
    } while (event.changes.any { it.pressed })
}

/**
 * Loops for the lifetime of the pointer input, handling one gesture per iteration: releases that
 * come before the timeout are consumed silently, and only a press held past it reports onTap.
 */
suspend fun PointerInputScope.interceptTapGestures(
    onTap: ((Offset) -> Unit)?,
) {
    awaitPointerEventScope {
        while (true) {
            // Waiting for the down at the Initial pass, before children see it, lets this handler
            // consume the press first.
            // requireUnconsumed = false so a press still counts after another handler has
            // consumed it.
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // Without an onTap callback the wait for release is effectively unbounded, so the
            // timeout branch is never reached in practice.
            val timeout = if (onTap != null) viewConfiguration.longPressTimeoutMillis else Long.MAX_VALUE / 2
            try {
                // waitForUpOrCancellation returns null when the gesture is cancelled rather than
                // released, which is why up is handled as nullable.
                val up = withTimeout(timeout) {
                    waitForUpOrCancellation()
                }
                // A quick release only consumes the down and up, so children do not see a click
                // and onTap is not called.
                down.consume()
                up?.consume()
            } catch (e: PointerEventTimeoutCancellationException) {
                // Held down past the timeout: report the press and swallow the rest of the gesture
                down.consume()
                // Reports the position of the original down, not the current pointer position.
                onTap?.invoke(down.position)
                // Swallows the remaining moves and the release so nothing underneath sees them as
                // a tap or drag.
                consumeUntilUp()
            }
        }
    }
}

// Mirror the modifier in RTL layouts
fun Modifier.mirroredOnRtl() = composed {
    // composed is needed to read LocalLayoutDirection; a horizontal scale of -1 flips the drawing
    // around the element's center, and LTR gets the default no-op Modifier.
    this
        .modifierIf(
            LocalLayoutDirection.current == LayoutDirection.Rtl,
            Modifier.scale(scaleX = -1f, scaleY = 1f)
        )
}

/**
 * Must be called from composition because it animates alpha and reads MaterialTheme for the
 * default knob color; the bar is painted after the content, so it sits on top.
 */
@Composable
fun Modifier.scrollbar(

    // receiver data
    state: LazyListState,
    isHorizontal: Boolean,
    reverseLayout: Boolean = true,

    // scrolling bar
    thickness: Dp = 2.dp,
    fixedKnobRatio: Float? = null,
    knobCornerRadius: Dp = 2.dp,
    trackCornerRadius: Dp = 2.dp,
    knobColor: Color = MaterialTheme.colorScheme.outline,
    trackColor: Color = Color.Transparent,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 4.dp,

    // fading animation
    visibleAlpha: Float = ContentAlpha.medium,
    hiddenAlpha: Float = 0f,
    fadeInDurationMillis: Int = 150,
    fadeOutDurationMillis: Int = 500,
    fadeOutDelayMillis: Int = 1000
): Modifier {
    // Each check throws IllegalStateException during composition when its argument is out of
    // range.
    check(thickness > 0.dp) { "Thickness must be a positive integer." }
    check(fixedKnobRatio == null || fixedKnobRatio < 1) { "A fixed knob ratio must be smaller than 1." }
    check(knobCornerRadius >= 0.dp) { "Knob corner radius must be greater than or equal to 0." }
    check(trackCornerRadius >= 0.dp) { "Track corner radius must be greater than or equal to 0." }
    check(hiddenAlpha <= visibleAlpha) { "Hidden alpha cannot be greater than visible alpha." }
    check(fadeInDurationMillis >= 0) { "Fade in animation duration must be greater than or equal to 0." }
    check(fadeOutDurationMillis >= 0) { "Fade out animation duration must be greater than or equal to 0." }
    check(fadeOutDelayMillis >= 0) { "Fade out animation delay must be greater than or equal to 0." }

    // While scrolling, alpha moves to visibleAlpha with no delay over fadeInDurationMillis; once
    // scrolling stops it waits fadeOutDelayMillis and then fades to hiddenAlpha over
    // fadeOutDurationMillis.
    val alpha = animateFloatAsState(
        targetValue = if (!state.isScrollInProgress) hiddenAlpha else visibleAlpha,
        animationSpec = tween(
            delayMillis = if (state.isScrollInProgress) 0 else fadeOutDelayMillis,
            durationMillis = if (!state.isScrollInProgress) fadeOutDurationMillis else fadeInDurationMillis
        ), label = "Scrollbar alpha"
    )

    return drawWithContent {
        drawContent()
        // An empty list has no visible items, so nothing beyond the content is drawn.
        val firstVisibleElement = state.layoutInfo.visibleItemsInfo.firstOrNull()

        // Draw scrollbar if the list has content and is scrolling or the fade animation is still running
        if (firstVisibleElement != null) {
            // Keeps drawing after scrolling stops while the fade-out is still above zero.
            val needDrawScrollbar = state.isScrollInProgress || alpha.value > 0f
            if (needDrawScrollbar) {
                val totalLength = if (isHorizontal) size.width else size.height
                val startPx = startPadding.toPx()
                val endPx = endPadding.toPx()
                val thicknessPx = thickness.toPx()
                // startPadding is removed from both ends of the main axis; endPadding is used
                // instead as the inset from the cross-axis edge.
                val availableScrollbarLength = totalLength - startPx * 2

                // Content length is estimated from the size of the first visible item
                val elementSize = firstVisibleElement.size
                val totalItemsCount = state.layoutInfo.totalItemsCount
                // Assumes every item has the first visible item's size; with 100px items, index 3
                // and offset 40, scrolledLength is 340.
                val scrolledLength = state.firstVisibleItemIndex * elementSize + state.firstVisibleItemScrollOffset
                // With 100 items of 100px the estimated content length is 10000.
                val estimatedContentLength = (elementSize * totalItemsCount).toFloat()

                //calculate the position and dimension of the knob (thumb)
                val knobStart = startPx + availableScrollbarLength / estimatedContentLength * scrolledLength
                // Without a fixed ratio the knob is proportional to the visible share: 1000 * 1000
                // / 10000 gives 100px, and a fixed ratio of 0.1 also gives 100px.
                val knobLength = fixedKnobRatio?.let { it * availableScrollbarLength }
                    ?: (availableScrollbarLength * availableScrollbarLength / estimatedContentLength)

                // Draw track
                val trackOffset = if (isHorizontal) {
                    when {
                        // reverseLayout only chooses the side: the bottom edge for horizontal bars
                        // and the right edge for vertical ones, inset by endPx; otherwise the top
                        // or left edge is used.
                        reverseLayout -> Offset(startPx, size.height - thicknessPx - endPx)
                        else -> Offset(startPx, endPx)
                    }
                } else {
                    when {
                        reverseLayout -> Offset(size.width - thicknessPx - endPx, startPx)
                        else -> Offset(endPx, startPx)
                    }
                }
                val trackSize = if (isHorizontal) {
                    // The track spans the whole main axis minus startPx at each end, matching
                    // availableScrollbarLength.
                    Size(size.width - (startPx * 2), thicknessPx)
                } else {
                    Size(thicknessPx, size.height - (startPx * 2))
                }
                // Track and knob share the same animated alpha, so they fade in and out together.
                drawRoundRect(
                    color = trackColor,
                    topLeft = trackOffset,
                    size = trackSize,
                    cornerRadius = CornerRadius(trackCornerRadius.toPx(), trackCornerRadius.toPx()),
                    alpha = alpha.value
                )

                // Draw knob
                val knobOffset = if (isHorizontal) {
                    when {
                        reverseLayout -> Offset(knobStart, size.height - thicknessPx - endPx)
                        else -> Offset(knobStart, endPx)
                    }
                } else {
                    when {
                        reverseLayout -> Offset(size.width - thicknessPx - endPx, knobStart)
                        else -> Offset(endPx, knobStart)
                    }
                }
                val knobSize = if (isHorizontal) {
                    Size(knobLength, thicknessPx)
                } else {
                    Size(thicknessPx, knobLength)
                }
                // The knob is drawn after the track, so it appears on top where the two overlap.
                drawRoundRect(
                    color = knobColor,
                    topLeft = knobOffset,
                    size = knobSize,
                    cornerRadius = CornerRadius(knobCornerRadius.toPx(), knobCornerRadius.toPx()),
                    alpha = alpha.value
                )
            }
        }
    }
}
