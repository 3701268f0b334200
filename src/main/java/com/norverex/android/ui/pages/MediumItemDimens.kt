package com.norverex.android.ui.pages

import androidx.compose.ui.unit.dp

/** A medium user row's avatar and the height of its name block (privileges over the name). */
internal object MediumItemDimens {
    val avatarSize = 64.dp
    val infoHeight = 48.dp
}
