package com.norverex.android.ui.theme

import androidx.compose.ui.unit.dp

/** The group roles list's paddings and gaps (ui/group/grouprole/GroupRolesContent). */
object Dimens {
    object Padding {
        val content = 16.dp
        val contentEnd = 8.dp
    }

    object Spacing {
        val items = 8.dp
        val content = 12.dp
    }
}
