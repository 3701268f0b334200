package com.norverex.android.ui.demo

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors

/** The chat demo's top bar icons: back, and the sheet size that the action cycles. */
internal object ChatDemoComposables {
    val backIcon: @Composable () -> Unit = {
        Icon(o.BackIcon.get(ThemeAccessors.secondaryShape), contentDescription = null)
    }
    val sheetSizeIcon: @Composable () -> Unit = {
        Icon(o.ExpandedIcon.get(ThemeAccessors.secondaryShape), contentDescription = null)
    }
}
