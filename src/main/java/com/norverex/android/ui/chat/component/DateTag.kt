/*
 * Lays out one day label for the message list: a full-width box that centres a small text on a
 * rounded, surface-coloured chip.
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
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppShapes
import com.norverex.android.util.formatAsMessageDate
import java.time.LocalDateTime

/** The day of the messages below it (today and yesterday by name), centred in the list; nothing for no day. */
@Composable
fun DateTag(day: LocalDateTime?) {
    // A null day returns before the Box, so no empty row takes up space.
    day ?: return
    Box(Modifier.fillMaxWidth().padding(AppDimens.Spacings.small), contentAlignment = Alignment.Center) {
        // background comes before padding in the chain, so the chip's colour and shape cover the
        // padding around the text too.
        Text(
            day.formatAsMessageDate(showRelative = true),
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.background(MaterialTheme.colorScheme.surface, AppShapes.large)
                .padding(horizontal = AppDimens.Spacings.medium, vertical = AppDimens.Spacings.tiny),
        )
    }
}
