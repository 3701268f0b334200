package com.norverex.android.ui.theme

import androidx.compose.ui.unit.dp

/** The group roles list's and the DJ settings' paddings and gaps (ui/group/grouprole/GroupRolesContent, gui/dj/WolfDjSettingsScreenKt, the deck's music row) and the experience debug screen's. */
object Dimens {
    object Padding {
        val content = 16.dp
        val contentEnd = 8.dp
        val P16 = 16.dp
        val small = 8.dp
        val medium = 16.dp
    }

    object Spacing {
        val items = 8.dp
        val content = 12.dp
        val Default = 8.dp
        val small = 4.dp
        val medium = 8.dp
    }

    object Height {
        val small = 48.dp
    }

    object IconSize {
        val small = 16.dp
        val medium = 24.dp
    }
}
