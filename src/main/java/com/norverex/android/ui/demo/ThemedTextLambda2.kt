/*
 * Draws a Material Icon from what LeadingIcons.icon returns for ThemeAccessors.secondaryShape.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors
import icons.LeadingIcons

internal object ThemedTextLambda2 {
    @Composable
    fun render() {
        Icon(
            LeadingIcons.icon(ThemeAccessors.secondaryShape),
            contentDescription = null,
        )
    }
}
