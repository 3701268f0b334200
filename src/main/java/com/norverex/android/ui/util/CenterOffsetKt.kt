/*
 * Moves this offset by half of size; (0,0) with 40×20 gives (20,10).
 */
package com.norverex.android.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

fun Offset.centerOffset(size: Size) =
    this + Offset(size.width / 2f, size.height / 2f)
