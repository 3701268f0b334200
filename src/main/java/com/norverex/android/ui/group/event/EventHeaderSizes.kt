/*
 * Holds three fixed dp sizes, 80, 180 and 200, in one internal object.
 */
package com.norverex.android.ui.group.event

import androidx.compose.ui.unit.dp

internal object EventHeaderSizes {

    val smallSize = 80.dp
    val mediumSize = 180.dp
    val largeSize = 200.dp
}
