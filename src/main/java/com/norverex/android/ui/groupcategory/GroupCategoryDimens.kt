/*
 * Shared constants for group category UI: a black and white color pair, 240 dp width, 8 dp
 * spacing.
 */
package com.norverex.android.ui.groupcategory

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.colorPair

internal object GroupCategoryDimens {

    val colors = colorPair(Color.Black, Color.White)

    val maxWidth = 240.dp

    val spacing = 8.dp
}
