package com.norverex.android.ui.grouprole

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The group role tag's shape and padding (GroupRoleTag). */
object GroupRoleDefaults {
    val tagShape = RoundedCornerShape(4.dp)
    val tagVerticalPadding = 2.dp

    /** A subscriber's role rows (SubscriberRolesContent): the gap between tags, the groups' overlapping avatars and their "+N" counter. */
    val tagSpacing = 4.dp
    val cornerRadius = 24.dp
    val borderShape = CircleShape
    val borderStroke = BorderStroke(1.dp, Color.White)
    val counterPadding = 1.dp
    val counterBackgroundColor = Color.Gray
}
