/*
 * Wraps any content in a Box and can draw a small debug label at its bottom centre. The String
 * overload turns its text into a lambda and hands everything to the lambda overload. The lambda
 * overload emits the content first and DebugOverlayText after it, so the label is drawn on top.
 * The debug string is only built when the overlay is visible.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.misc
import com.norverex.android.ui.util.ComposeDebug

/**
 * @param debugText only executed when [showDebugOverlay] is true.
 */
@Composable
fun BoxWithDebugOverlay(
    debugText: () -> String,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    showDebugOverlay: Boolean = ComposeDebug.enabled,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints
    ) {
        content()

        // The lambda is passed on without being called, and DebugOverlayText calls it only when
        // visible is true.
        DebugOverlayText(
            text = debugText,
            modifier = Modifier.align(Alignment.BottomCenter),
            visible = showDebugOverlay,
        )
    }
}

@Composable
fun BoxWithDebugOverlay(
    debugText: String,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    showDebugOverlay: Boolean = ComposeDebug.enabled,
    content: @Composable BoxScope.() -> Unit,
) {
    // Keep the same provider instance as long as the text does not change
    val debugTextProvider = remember(debugText) { { debugText } }
    // Every Box parameter is passed through unchanged, so both overloads lay out exactly the same
    // way.
    BoxWithDebugOverlay(
        debugText = debugTextProvider,
        modifier = modifier,
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
        showDebugOverlay = showDebugOverlay,
        content = content,
    )
}

/**
 * Draws the provided text as a compact label. By default it uses the surface colour behind the
 * text and a matching content colour. When visible is false, nothing is emitted.
 */
@Composable
fun DebugOverlayText(
    text: () -> String,
    modifier: Modifier = Modifier,
    visible: Boolean = ComposeDebug.enabled,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = contentColorFor(backgroundColor),
    textStyle: TextStyle = MaterialTheme.typography.misc.debugText,
) {
    // text() is called only inside this branch, so callers do not pay for building the string
    // while the overlay is hidden.
    if (visible) {
        // The caller's modifier is applied last, after clip, background and horizontal padding, so
        // it wraps the already styled label. The clip uses the theme's small shape, while the
        // background uses a 2.dp rounded shape.
        Text(
            text = text(),
            modifier = Modifier
                .clip(MaterialTheme.shapes.small)
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(2.dp)
                )
                .padding(horizontal = AppDimens.Spacings.small)
                .then(modifier),
            color = contentColor,
            style = textStyle,
        )
    }
}
