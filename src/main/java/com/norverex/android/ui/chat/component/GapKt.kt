/*
 * Draws a row marking a run of missing chat messages between two timestamps, and asks the caller
 * to load that range through the fetch callback. Loading starts either on tap or, when the gap is
 * flagged for auto-fetch, from a launched effect. In staff debug mode the auto-fetch first counts
 * down about three seconds on screen, and the row shows how many messages are missing.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.fetchIcon
import kotlinx.coroutines.delay
import java.time.Instant
import kotlin.ranges.coerceAtLeast

@Composable
fun Gap(message: ChatItem.Gap, fetch: (Instant, Instant) -> Unit, modifier: Modifier = Modifier) {
    val debugEnabled = PreferenceHelper.isStaffDebugEnabled(LocalContext.current)
    // Because remember has no key, the remaining count carries over when a different gap is shown
    // in the same slot.
    var countDownTimer by remember { mutableStateOf(3000L) }
    if (message.autoFetch) {
        // Lets the running effect call the newest fetch lambda without restarting when the caller
        // passes a new one.
        val fetchState by rememberUpdatedState(fetch)
        // Keyed on the gap item, so the effect restarts and fetches again only when the item
        // changes; outside debug mode the loop is skipped and fetch runs at once.
        LaunchedEffect(message) {
            // in debug mode, count down in 100 ms steps before fetching
            while (debugEnabled && countDownTimer > 0) {
                delay(100)
                // Starting from 3000, thirty steps of 100 ms reach zero after about three seconds;
                // leaving composition cancels the effect during delay, so no fetch happens.
                countDownTimer -= 100
            }
            fetchState(message.timestampStartExclusive, message.timestampEndInclusive)
        }
    }
    // The caller's modifier is chained after the click handler, so a tap always fetches; on an
    // auto-fetch gap this can call fetch a second time.
    Row(
        modifier = Modifier.alpha(ContentAlpha.medium).clickable {
            // trigger immediately even if auto-fetching
            fetch(message.timestampStartExclusive, message.timestampEndInclusive)
        }.then(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // conditionally show the debug timer
        if (debugEnabled) {
            // Shows whole milliseconds as seconds with a fraction, for example 2500 as 2.5.
            Text(
                // convert ms to seconds
                text = "${countDownTimer.coerceAtLeast(0L) / 1000.0}",
                style = MaterialTheme.typography.labelMedium,
            )
        }

        HorizontalDivider(Modifier.weight(1f))

        // show the number of missing messages in debug mode only
        val gapSize = if (debugEnabled) {
            message.gapSize
        } else {
            0
        }
        val text = if (gapSize == 0) {
            stringResource(StringResources.gap_missing_messages)
        } else {
            // The count is passed both as plural quantity and as the format argument.
            pluralStringResource(R.plurals.gap_missing_messages_count, gapSize, gapSize)
        }
        Text(text, modifier = Modifier.padding(horizontal = AppDimens.Spacings.large))

        HorizontalDivider(Modifier.weight(1f))

        // suggest a tap to fetch
        if (!message.autoFetch) {
            Icon(
                fetchIcon,
                contentDescription = stringResource(StringResources.gap_tap_to_fetch),
                modifier = Modifier.size(AppDimens.IconSizes.large),
            )
        }
    }
}
