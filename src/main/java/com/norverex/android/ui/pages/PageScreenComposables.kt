/*
 * Holds ready-made composable slot lambdas for a text button label and two icons. Each is built
 * once as an object property and reads its text from string resources when it composes.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.DrawableResources
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import icons.ModeratorIcons

internal object PageScreenComposables {


    /**
     * The RowScope receiver lets this lambda be passed directly as a button's content slot.
     */
    val textButtonContent: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(StringResources.textButtonLabel)) }


    val labelContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableResources.labelIcon),
            contentDescription = stringResource(StringResources.labelIconDescription)
        )
    }

    /**
     * The vector is looked up inside the lambda, each time it composes, from the theme's secondary
     * shape.
     */
    val iconContent: @Composable () -> Unit =
        {
            val icon = ModeratorIcons.icon(ThemeAccessors.getSecondaryShape())
            Icon(
                imageVector = icon,
                contentDescription = stringResource(StringResources.iconDescription)
            )
        }
}
