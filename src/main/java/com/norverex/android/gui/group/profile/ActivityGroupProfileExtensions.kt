/*
 * Fills a ComposeView on the group profile activity with the group's name and verification tier,
 * drawn inside the app theme in its large title style and onSurface colour.
 */
package com.norverex.android.gui.group.profile

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

fun ActivityGroupProfile.setLandscapeGroupName(
    view: ComposeView,
    group: Group
) {
    view.setThemedContent {
        // Provides titleLarge and onSurface to all content below, where composables that read
        // LocalTextStyle or LocalContentColor use them.
        CompositionLocalProvider(
            LocalTextStyle provides MaterialTheme.typography.titleLarge,
            LocalContentColor provides MaterialTheme.colorScheme.onSurface
        ) {
            GroupNameWithVerificationIcon(
                group.name,
                group.verificationTier,
            )
        }
    }
}
