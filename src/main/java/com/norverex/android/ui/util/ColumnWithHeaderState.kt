package com.norverex.android.ui.util

import androidx.compose.runtime.State

/**
 * Exposed as read-only State so composable readers recompose on change.
 */
interface ColumnWithHeaderState {
    val headerOffset: State<Float>
    val headerHeight: State<Int>
}
