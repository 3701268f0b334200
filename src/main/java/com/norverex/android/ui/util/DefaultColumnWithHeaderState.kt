package com.norverex.android.ui.util

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Both values start at 0.
 */
internal data class DefaultColumnWithHeaderState(
    override val headerHeight: MutableState<Int> = mutableStateOf(0),
    override val headerOffset: MutableState<Float> = mutableStateOf(0f)
) : ColumnWithHeaderState
