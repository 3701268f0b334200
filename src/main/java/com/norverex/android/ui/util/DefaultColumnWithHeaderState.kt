package com.norverex.android.ui.util

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * Both values start at 0 and are exposed only as read-only State.
 */
internal data class DefaultColumnWithHeaderState(
    override val headerHeight: State<Int> = mutableStateOf(0),
    override val headerOffset: State<Float> = mutableStateOf(0f)
) : ColumnWithHeaderState
