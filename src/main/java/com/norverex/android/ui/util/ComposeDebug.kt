/*
 * Exposes a flag, readable only in composition, taken from the staff debug preference.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.norverex.android.preferences.PreferenceHelper

object ComposeDebug {

    val enabled: Boolean
        @Composable
        get() = PreferenceHelper.isStaffDebugEnabled(LocalContext.current)
}
