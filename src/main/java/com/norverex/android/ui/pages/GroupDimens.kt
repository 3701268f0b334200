/*
 * Holds fixed colours and sizes for group UI, including a colour pair from the theme gradient's
 * start colour and white.
 */
package com.norverex.android.ui.pages

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import androidx.compose.ui.graphics.Color
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.theme.ThemeColors

internal object GroupDimens {
    val colors :  ColorPair = colorPair(ThemeColors.gradientBrush.start, Color.White)
    val labelSpacing: Dp = AppDimens.Paddings.small
    val avatarSize: Dp = 40.dp
    val iconSize :Dp = 32.dp
    val borderWidth :Dp = 2.dp
    /**
     * Leaves room for the border on both sides, so with an 18 dp core and a 2 dp border this is 22
     * dp.
     */
    val badgeSize :Dp = 18.dp + borderWidth * 2f
}
