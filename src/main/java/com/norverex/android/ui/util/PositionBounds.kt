package com.norverex.android.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/** The far (bottom-end) corner of a box at [position] in the root with the given [size]. */
internal fun calculateBounds(position: Offset, size: Size): Offset =
    Offset(position.x + size.width, position.y + size.height)
