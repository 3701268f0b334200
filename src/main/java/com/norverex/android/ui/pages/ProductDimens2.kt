/*
 * Two fixed product sizes in density-independent pixels, 56 and 96 dp.
 */
package com.norverex.android.ui.pages

import androidx.compose.ui.unit.dp

object ProductDimens2 {
    val small = 56.dp
    val large = 96.dp
}
