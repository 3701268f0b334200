package com.norverex.android.chat.presentation

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// Matches the stored value against each entry's resource string; unknown values fall back to the default size.
fun String?.resolve(context: Context): ChatTextSize {
    // Compares against the current resource text, so the first entry whose string equals the value
    // wins.
    return ChatTextSize
        .entries
        .firstOrNull { context.getString(it.valueRes) == this } ?: ChatTextSize.getDefault()
}

/**
 * Reads MaterialTheme, so it can only be called inside a composition.
 */
@Composable
fun ChatTextSize.toTextStyle() =
    when (this) {
        ChatTextSize.Small -> MaterialTheme.typography.bodySmall
        ChatTextSize.Medium -> MaterialTheme.typography.bodyMedium
        ChatTextSize.Large -> MaterialTheme.typography.bodyLarge
    }
