package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.LayoutDirection

/**
 * Returns the end edge of the DpRect, taking the current layout direction into account.
 */
val DpRect.end: Dp
    /**
     * Composable because it reads LocalLayoutDirection. In RTL the end edge is `left`.
     */
    @Composable
    get() = if (LocalLayoutDirection.current == LayoutDirection.Rtl) left else right

/**
 * Returns the start edge of the DpRect, taking the current layout direction into account.
 */
val DpRect.start: Dp
    @Composable
    get() = if (LocalLayoutDirection.current == LayoutDirection.Rtl) right else left
