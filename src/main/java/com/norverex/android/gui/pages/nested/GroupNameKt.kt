/*
 * Shows a group name with its verification-tier icon in a ComposeView. The public setGroupName
 * forwards to a private extension, which sets themed content using the optional dark-theme flag
 * and wraps the name component in fixed text settings.
 */
package com.norverex.android.gui.pages.nested

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

val TAG = PagedItemAdapter::class.java.simpleName

fun setGroupName(
    view: ComposeView,
    name: String,
    tier: Group.VerificationTier,
    isDarkTheme: Boolean?
) = view.setGroupNameContent(name, tier, isDarkTheme)

private fun ComposeView.setGroupNameContent(
    name: String,
    tier: Group.VerificationTier,
    isDarkTheme: Boolean?
) =
    this.setThemedContent(isDarkTheme) {
        // Everything composed inside gets the theme's bodyMedium as its text style and onSurface
        // as its content color.
        CompositionLocalProvider(
            LocalTextStyle provides MaterialTheme.typography.bodyMedium,
            LocalContentColor provides MaterialTheme.colorScheme.onSurface
        ) {
            GroupNameWithVerificationIcon(name, tier)
        }
    }
