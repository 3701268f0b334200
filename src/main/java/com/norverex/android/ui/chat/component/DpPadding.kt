/*
 * Stores padding per side in Dp and offers uniform and horizontal/vertical constructors. It also
 * precomputes PaddingValues variants for Compose layouts when it is constructed.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class DpPadding(
    val start: Dp = 0 .dp,
    val top: Dp = 0 .dp,
    val end: Dp = 0 .dp,
    val bottom: Dp = 0 .dp,
) {
    constructor(horizontal: Dp = 0 .dp, vertical: Dp = 0 .dp) : this(
        start = horizontal,
        top = vertical,
        end = horizontal,
        bottom = vertical,
    )

    constructor(all: Dp = 0 .dp) : this(
        start = all,
        top = all,
        end = all,
        bottom = all,
    )

    internal constructor(dpPadding: DpPadding) : this(
        start = dpPadding.start,
        top = dpPadding.top,
        end = dpPadding.end,
        bottom = dpPadding.bottom,
    )

    /**
     * Built once from the constructor values, and every side is a val, so these values always
     * match the fields.
     */
    val paddingValues = PaddingValues(
        start = start,
        top = top,
        end = end,
        bottom = bottom,
    )
    val horizontalPaddingValues = PaddingValues(
        start = start,
        top = 0 .dp,
        end = end,
        bottom = 0 .dp,
    )
    /**
     * Keeps half of each vertical side and drops the horizontal ones: top 8dp and bottom 12dp
     * become 4dp and 6dp, with start and end at zero.
     */
    val halfVerticalPaddingValues = PaddingValues(
        start = 0 .dp,
        top = top / 2f,
        end = 0 .dp,
        bottom = bottom / 2f,
    )

    /**
     * Adds delta to every side and clamps at zero, so with a delta of -6dp a 4dp side becomes 0dp
     * and a 10dp side becomes 4dp.
     */
    fun offsetBy(delta: Dp): DpPadding = copyWith(
        start = (start + delta).coerceAtLeast(0 .dp),
        top = (top + delta).coerceAtLeast(0 .dp),
        end = (end + delta).coerceAtLeast(0 .dp),
        bottom = (bottom + delta).coerceAtLeast(0 .dp),
    )

    fun copyWith(start: Dp, top: Dp, end: Dp, bottom: Dp): DpPadding {
        return DpPadding(
            start = start,
            top = top,
            end = end,
            bottom = bottom,
        )
    }
}
