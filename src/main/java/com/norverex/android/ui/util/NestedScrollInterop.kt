/*
 * Converts between Compose nested scroll values and the View system's: an offset becomes axis
 * flags, a source becomes a touch type, and a View consumed-pixels array becomes a Compose offset.
 * rememberViewInteropNestedScrollConnection keeps one ViewNestedScrollConnection per View for the
 * composition.
 */
package com.norverex.android.ui.util

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalView
import kotlin.math.absoluteValue

internal fun Offset.toScrollFlags(): Int = velocityToFlags(this)

internal fun IntArray.consumeOffset(originalOffset: Offset) = remainingOffset(originalOffset)

internal fun NestedScrollSource.toFlingType(): Int = isNotFling()

private fun velocityToFlags(value: Offset): Int {
    return when {
        // An axis counts when its magnitude is at least 0.5; the bits match ViewCompat's
        // horizontal (1) and vertical (2) axis flags, so 0x03 means both.
        value.x.absoluteValue >= 0.5f && value.y.absoluteValue >= 0.5f -> 0x03
        value.x.absoluteValue >= 0.5f -> 0x01
        value.y.absoluteValue >= 0.5f -> 0x02
        else -> 0x00
    }
}

@Composable
internal fun rememberViewInteropNestedScrollConnection(view: View = LocalView.current): NestedScrollConnection {
    // Keyed on the view, so a different view gets a new connection.
    return remember(view) {
        ViewNestedScrollConnection(view)
    }
}

private fun IntArray.remainingOffset(originalOffset: Offset): Offset {
    // The array must hold exactly an x and a y value.
    require(size == 2)
    // Values are negated back to Compose sign and capped at the original delta; for y = 20 with a
    // buffer value of -30, the result is 30 capped to 20.
    val finalX = (this[0] * -1f).let {
        if (originalOffset.x >= 0) {
            it.coerceAtMost(originalOffset.x)
        } else {
            it.coerceAtLeast(originalOffset.x)
        }
    }
    val finalY = (this[1] * -1f).let {
        if (originalOffset.y >= 0) {
            it.coerceAtMost(originalOffset.y)
        } else {
            it.coerceAtLeast(originalOffset.y)
        }
    }
    return Offset(finalX, finalY)
}

// Drag maps to the View touch type (0), every other source to the non-touch type (1).
private fun NestedScrollSource.isNotFling(): Int {
    return if (this == NestedScrollSource.Drag) 0 else 1
}
