package com.norverex.android.ui.groupcategory

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.colorPair

/**
 * Private, so these values are visible only within this file.
 */
private object GroupCategoryDimens {

    val colors = colorPair(Color.a, Color.h)

    val maxWidth = 240.dp

    val spacing = 8.dp
}
