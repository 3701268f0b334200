/*
 * Holds reusable composable lambdas as values, so callers can pass them straight into slot
 * parameters. They cover a "Load Page" text label and icons for resetting, setting and unsetting
 * the discover override, plus a blank icon. All images come from appIcons, and only two entries
 * set a tint.
 */
package com.norverex.android.gui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.appIcons
import icons.blankIcon
import icons.editAiDiscoverIcon
import icons.resetAiDiscoverIcon
import icons.unsetAiDiscoverIcon

object FragmentPagePickerComposables {
    /**
     * The RowScope receiver lets this lambda be passed directly to a Row-based slot, such as a
     * button's content.
     */
    val loadPageButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Load Page")
    }
    val resetDiscoverLabelLambda: @Composable () -> Unit = {
        Icon(
            imageVector = appIcons.resetAiDiscoverIcon,
            contentDescription = "Reset Discover",
        )
    }
    /**
     * Tinted at medium alpha of the surrounding content color, so this icon draws dimmer than the
     * reset and unset icons, which keep the default tint.
     */
    val setDiscoverOverrideLambda: @Composable () -> Unit = {
        Icon(
            imageVector = appIcons.editAiDiscoverIcon,
            contentDescription = "Set Discover Override",
            tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
        )
    }
    val unsetDiscoverOverrideLambda: @Composable () -> Unit = {
        Icon(
            imageVector = appIcons.unsetAiDiscoverIcon,
            contentDescription = "Unset Discover Override",
        )
    }
    /**
     * The empty contentDescription gives the icon no spoken label, and its onSurface tint does not
     * depend on the surrounding content color.
     */
    val blankIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = appIcons.blankIcon,
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
