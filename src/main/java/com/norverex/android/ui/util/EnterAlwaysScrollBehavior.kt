/*
 * Slides a header out of view while content scrolls up and brings it back as soon as scrolling
 * reverses, by taking part of each scroll delta before the child sees it. The header offset lives
 * in the shared state and runs from minus the header height (fully hidden) to zero (fully shown).
 * The returned Offset tells the nested scroll system how much of the delta the header consumed.
 */
package com.norverex.android.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

internal class EnterAlwaysScrollBehavior(
    override val state: ColumnWithHeaderState
) : HeaderBehavior {
    override val nestedScrollConnection: NestedScrollConnection =
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val headerOffset = state.headerOffset.value
                // The height is truncated to whole pixels, so the hidden limit is always an
                // integer value.
                val headerHeight = state.headerHeight.value.toInt()
                val y = headerOffset + available.y
                // Worked example with height 100 and offset -30: available -50 gives y -80, so the
                // offset becomes -80 and all 50 is consumed. Available -90 gives y -120, so the
                // offset is clamped to -100 and only -70 is consumed. Available +50 gives y 20, so
                // the offset resets to 0 and 30 is consumed.
                return when {
                    // Scrolled below the bottom of the header -> Reset back to 0 offset
                    y !in -Float.MAX_VALUE..0f -> {
                        state.headerOffset.value = 0f
                        Offset(x = 0f, y = -headerOffset)
                    }

                    // Scrolled below full visibility of the header -> Show
                    y > -headerHeight -> {
                        state.headerOffset.value = y
                        Offset(x = 0f, y = available.y)
                    }

                    // Scrolled above the header -> Hide
                    else -> {
                        state.headerOffset.value = -headerHeight.toFloat()
                        Offset(x = 0f, y = -(headerOffset + headerHeight))
                    }
                }
            }
        }

    override val headerScope: ModifierTransform =
        ColumnWithAlwaysEnterHeaderScope(this)
}
