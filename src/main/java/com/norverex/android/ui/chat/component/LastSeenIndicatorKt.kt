/*
 * Draws a centered, single-line marker showing where the user stopped reading in a conversation.
 * The label is a plain marker text, except in staff debug mode, where it shows how many items
 * follow the last-read position. The text sits on a rounded surface-colored background inside a
 * full-width box.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppShapes

@Composable
fun LastSeenIndicator(lastRead: ConversationRepository.LastRead) {
    val context = LocalContext.current
    // The debug flag is read on each composition, so toggling it changes the label the next time
    // this recomposes.
    val unreadCount = if (PreferenceHelper.isStaffDebugEnabled(context)) {
        lastRead.itemCountAfter
    } else {
        0
    }
    // Zero, whether from non-debug mode or no following items, falls back to the plain marker
    // text.
    val text = if (unreadCount == 0) {
        stringResource(StringResources.last_read_marker)
    } else {
        pluralStringResource(R.plurals.last_read_unread_count, unreadCount, unreadCount)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.Spacings.large),
        contentAlignment = Alignment.Center,
    ) {
        // Background is applied before inner padding, so the rounded fill covers the padded area.
        Text(
            text = text,
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface, AppShapes.large)
                .padding(horizontal = AppDimens.Spacings.medium, vertical = AppDimens.Spacings.large),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
