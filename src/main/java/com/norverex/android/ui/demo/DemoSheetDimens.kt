/*
 * Holds one fixed Dp value, 72 dp, for the demo sheet.
 */
package com.norverex.android.ui.demo

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DemoSheetDimens {
    val peekHeight: Dp = 72.dp
}
