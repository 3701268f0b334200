/*
 * Maps an integer presence code to a small status row. OFFLINE, IDLE, AWAY and BUSY each get their
 * own tint from the theme's onlineStatus palette. That tint colours an 8dp indicator icon, which
 * is followed by the status's display text.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.theme.onlineStatus
import com.norverex.android.ui.util.displayText
import com.norverex.core.constants.PresenceStatus2
import icons.indicatorIcon

/**
 * Shows the online status as readable text next to a coloured indicator icon.
 * Nothing is shown for any other status code.
 */
@Composable
fun OnlineState(
    status: Int,
    modifier: Modifier = Modifier,
) {
    when (status) {
        PresenceStatus2.OFFLINE.code,
        PresenceStatus2.IDLE.code,
        PresenceStatus2.AWAY.code,
        PresenceStatus2.BUSY.code,
        -> {
            val colorScheme = MaterialTheme.colorScheme
            // The inner when repeats the outer codes so that each one gets its own colour, with
            // BUSY using the palette's dndColor. The else branch returns from OnlineState without
            // emitting anything.
            val statusColor = when (status) {
                PresenceStatus2.OFFLINE.code -> colorScheme.onlineStatus.offlineColor
                PresenceStatus2.IDLE.code -> colorScheme.onlineStatus.idleColor
                PresenceStatus2.AWAY.code -> colorScheme.onlineStatus.awayColor
                PresenceStatus2.BUSY.code -> colorScheme.onlineStatus.dndColor
                else -> return
            }

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description, so accessibility services read only the
                // following Text. Its shape comes from ThemeAccessors.getSecondaryShape().
                Icon(
                    indicatorIcon(ThemeAccessors.getSecondaryShape()),
                    contentDescription = null,
                    modifier = Modifier.size(8.dp),
                    tint = statusColor,
                )
                // The label comes from PresenceStatus2.fromCode(status), so it is resolved from
                // the same code that picked the colour.
                Text(PresenceStatus2.fromCode(status).displayText)
            }
        }
    }
}
