package com.norverex.android.ui.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.base.profiles.SubscriberUtils

/** A member's name on one line, in the primary colour for a privileged (staff or verified) account. */
@Composable
fun PrivilegedName(privileges: Int, name: String) {
    Text(
        text = name,
        color = if (SubscriberUtils.isPrivileged(privileges)) MaterialTheme.colorScheme.primary else Color.Unspecified,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
