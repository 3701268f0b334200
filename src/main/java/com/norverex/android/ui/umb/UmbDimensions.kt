/*
 * Holds fixed dp and sp sizes for the UMB screens in one shared object, so every layout reads the
 * same values.
 */
package com.norverex.android.ui.umb

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object UmbDimensions {
    val buttonHeight = 40.dp
    val horizontalPadding = 16.dp
    val buttonSpacing = 24.dp
    val contentWidth = 284.dp
    val bodyFontSize = 16.sp
    val smallPadding = 16.dp
    val titleFontSize = 36.sp
    val iconSize = 40.dp
}
