package com.norverex.android.ui.grouprole

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** The group role tag's shape and padding (GroupRoleTag). */
object GroupRoleDefaults {
    val tagShape = RoundedCornerShape(4.dp)
    val tagVerticalPadding = 2.dp
}
