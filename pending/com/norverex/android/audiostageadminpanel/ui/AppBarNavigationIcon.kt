/*
 * Shows a back-arrow icon button in an app bar only when asked to, and otherwise composes nothing.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.norverex.android.audiostageadminpanel.R

@Composable
internal fun AppBarNavigationIcon(
    showNavigationIcon: Boolean,
    onNavigationClick: () -> Unit,
) {
    if (showNavigationIcon) {
        // Clicks go straight to the caller's callback, and this function keeps no state of its
        // own.
        IconButton(onClick = onNavigationClick) {
            Icon(
                painter = painterResource(id = R.drawable.arrow_back_24px),
                contentDescription = null,
            )
        }
    }
}
