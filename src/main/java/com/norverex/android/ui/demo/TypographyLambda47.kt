/*
 * Draws an Icon built by ModeratorIconsAlt.icon from ThemeAccessors.secondaryShape, with a null
 * content description so screen readers treat it as decorative.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors
import icons.ModeratorIconsAlt
import kotlin.jvm.internal.Lambda

internal object TypographyLambda47 : Lambda<Unit>(2), @Composable () -> Unit {
    @Composable
    override fun invoke() = Icon(ModeratorIconsAlt.icon(ThemeAccessors.secondaryShape), null)
}
