/*
 * Builds a slide-to-confirm control: a thumb dragged horizontally across a rounded track with a
 * centred label. The thumb's offset in pixels is remembered state, clamped between 0 and the track
 * width minus the thumb width. Each drag step reports offset divided by that range as progress. On
 * release the drag completes only when the thumb sits at the far end; otherwise, or on cancel, the
 * offset returns to 0 and progress 0 is reported.
 */
package com.norverex.android.ui.deck.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import com.norverex.android.ui.deck.DeckStyle
import kotlin.math.roundToInt

/**
 * A thumb dragged along its track: each move reports its progress (0 at the start, 1 at the end); let go at
 * the end it reports the drag complete, let go before it it springs back to the start.
 */
@Composable
fun BasicDraggableSwitch(
    displayText: String,
    description: String,
    @DrawableRes switchResource: Int,
    style: DeckStyle,
    modifier: Modifier = Modifier,
    onThumbDragComplete: () -> Unit,
    onProgress: (Float) -> Unit,
) {
    // The offset is in pixels and is not keyed, so it survives recomposition. After a completed
    // drag the thumb stays at the end until the next gesture moves it.
    var offset by remember { mutableStateOf(0f) }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxHeight()
            .background(style.colors.buttonContainerColor, style.dimens.switchShape)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The thumb's width sets how far it can travel, so a wider thumb shortens the drag.
        val thumb = style.dimens.displayButtonSize
        // Example: a 300 px track with a 100 px thumb gives end = 200. A track narrower than the
        // thumb gives end = 0, so the thumb cannot move and the drag can never complete.
        val end = with(LocalDensity.current) { (maxWidth - thumb.width).toPx() }.coerceAtLeast(0f)
        // The label is drawn before the thumb, so the thumb passes over it while dragged.
        Text(displayText, modifier = Modifier.align(Alignment.Center), color = style.colors.buttonContentColor, style = style.textStyles.buttonStyle)
        Box(
            modifier = Modifier
                .offset { IntOffset(offset.roundToInt(), 0) }
                .size(thumb)
                .background(style.colors.accentColor, style.dimens.switchShape)
                .pointerInput(end) {
                    // Keying pointerInput on end restarts the detector when the width changes, so
                    // the callbacks never clamp against a stale range.
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            if (end > 0f && offset >= end) onThumbDragComplete() else offset = 0f
                            onProgress(if (end > 0f) offset / end else 0f)
                        },
                        onDragCancel = { offset = 0f; onProgress(0f) },
                    ) { _, dx ->
                        offset = (offset + dx).coerceIn(0f, end)
                        // Continuing the example, a thumb at 150 of 200 reports 0.75. The end > 0
                        // check avoids dividing by zero on a track with no room, reporting 0
                        // instead.
                        onProgress(if (end > 0f) offset / end else 0f)
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // The icon's description is null because the container's semantics already carry the
            // description.
            Icon(
                painter = painterResource(switchResource),
                contentDescription = null,
                modifier = Modifier.padding(style.dimens.displayPadding),
                tint = style.colors.displayContentColor,
            )
        }
    }
}
