/*
 * Composable lambdas for the demo: the outlined card content passes CardStyle.OUTLINE, the demo
 * padding and a private content lambda that ignores its style and color arguments, and two icon
 * lambdas each draw an icon built from the theme's secondary shape.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import icons.AdminIcons
import icons.IconSet

// Outlined card content; the card color is left at its default
val outlinedCardContent: @Composable ColumnScope.() -> Unit = {
    ChatDemo.CardContentHack(
        CardStyle.OUTLINE,
        contentPadding = DemoDimens.contentPadding,
        content = cardContent
    )
}

// Shows the formatted card label with an empty argument
private val cardContent: @Composable ColumnScope.(CardStyle, Color) -> Unit = { _, _ ->
    Text(stringResource(StringResources.cardContentFormat, ""))
}

/**
 * Passes null as the content description, so accessibility services treat this icon as decorative
 * and announce nothing for it.
 */
val adminIcon: @Composable () -> Unit = {
    Icon(AdminIcons.icon(ThemeAccessors.getSecondaryShape()), null)
}
/**
 * Same as adminIcon, with the same secondary shape and null description, but takes its icon from
 * IconSet instead of AdminIcons.
 */
val iconSetIcon: @Composable () -> Unit = {
    Icon(IconSet.icon(ThemeAccessors.getSecondaryShape()), null)
}
