/*
 * Holds ready-made composable lambdas for the tipping-more screen: one text label with a RowScope
 * receiver for button content, and two icon slots, one loading a painter resource and one built
 * from the theme's secondary shape. Because they are vals on an object, each lambda is created
 * once and every caller shares the same instance.
 */
package com.norverex.android.ui.tipping

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import icons.ModeratorIcons

object TippingMoreScreenComposables {

    val textButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(StringResources.tippingMoreButtonText))
        }
    val textLambda: @Composable () -> Unit =
        {
            Icon(
                painterResource(ResourceIds2.tippingMoreIcon),
                contentDescription = stringResource(StringResources.tippingMoreIconDescription),
            )
        }
    /**
     * Builds its icon from the theme's secondary shape through ModeratorIcons instead of a
     * drawable resource, and gives it a separate content description.
     */
    val iconLambda: @Composable () -> Unit =
        {
            val secondaryShape = ModeratorIcons.shapeIcon(ThemeAccessors.secondaryShape)
            Icon(
                secondaryShape,
                contentDescription = stringResource(StringResources.tippingMoreSecondaryIconDescription),
            )
        }
}
