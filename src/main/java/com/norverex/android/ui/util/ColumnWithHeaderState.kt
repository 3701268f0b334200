package com.norverex.android.ui.util

import androidx.compose.runtime.MutableState

/**
 * Held as State so composable readers recompose on change; the header's behaviour writes it.
 */
interface ColumnWithHeaderState {
    val headerOffset: MutableState<Float>
    val headerHeight: MutableState<Int>
}
