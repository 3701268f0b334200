/*
 * Holds one demo dimension constant, a fixed width of 96 dp.
 */
package com.norverex.android.ui.demo

import androidx.compose.ui.unit.dp

internal object DemoDimens2 {
    val panelWidth = 96.dp
}
