/*
 * Maps a presence status to a localized label for display; the getter is @Composable because it
 * reads string resources through stringResource. Any status not listed in the when yields an empty
 * string.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.core.constants.PresenceStatus2

val PresenceStatus2.Status.displayText: String
    @Composable
    get() = when (this) {
        PresenceStatus2.ONLINE -> stringResource(StringResources.status_online)
        PresenceStatus2.BUSY -> stringResource(StringResources.status_busy)
        PresenceStatus2.AWAY -> stringResource(StringResources.status_away)
        PresenceStatus2.IDLE -> stringResource(StringResources.status_idle)
        PresenceStatus2.INVISIBLE -> stringResource(StringResources.status_idle)
        PresenceStatus2.OFFLINE -> stringResource(StringResources.status_offline)
        else -> ""
    }
