/*
 * Draws a horizontal row of up to four small status icons. Each icon is shown only when its flag
 * is true, and all of them share one tint and one size.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import o.ContactStatusIcons
import o.ContactRoleIcons
import o.MessageDecoration
import o.ViewType

/**
 * Every flag defaults to false, so a call with no arguments lays out an empty Row; the caller's
 * modifier is chained after an empty Modifier, so it applies unchanged.
 */
@Composable
fun ContactableStatusIconRow(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    showFirstIcon: Boolean = false,
    showSecondIcon: Boolean = false,
    showThirdIcon: Boolean = false,
    showFourthIcon: Boolean = false,
) {
    // Falls back to the ambient content color when no color is given
    val resolvedColor = if (color != Color.Unspecified) {
        // An explicit color, including transparent, takes precedence over the ambient one.
        color
    } else {
        LocalContentColor.current
    }
    // Icons appear left to right in a fixed first-to-fourth order, vertically centred; a hidden
    // icon takes no space, so showing only the third and fourth puts the third at the start.
    Row(
        modifier = Modifier.then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showFirstIcon) {
            // Each icon is a square of AppDimens.Paddings.small built from
            // ThemeAccessors.secondaryShape, with its own string resource so that screen readers
            // announce each icon separately.
            Icon(
                ViewType.icon(ThemeAccessors.secondaryShape),
                contentDescription = stringResource(StringResources.firstStatusIconDescription),
                modifier = Modifier.size(AppDimens.Paddings.small),
                tint = resolvedColor
            )
        }
        if (showSecondIcon) {
            Icon(
                MessageDecoration.icon(ThemeAccessors.secondaryShape),
                contentDescription = stringResource(StringResources.secondStatusIconDescription),
                modifier = Modifier.size(AppDimens.Paddings.small),
                tint = resolvedColor
            )
        }
        if (showThirdIcon) {
            Icon(
                ContactStatusIcons.icon(ThemeAccessors.secondaryShape),
                contentDescription = stringResource(StringResources.thirdStatusIconDescription),
                modifier = Modifier.size(AppDimens.Paddings.small),
                tint = resolvedColor
            )
        }
        if (showFourthIcon) {
            Icon(
                ContactRoleIcons.icon(ThemeAccessors.secondaryShape),
                contentDescription = stringResource(StringResources.fourthStatusIconDescription),
                modifier = Modifier.size(AppDimens.Paddings.small),
                tint = resolvedColor
            )
        }
    }
}
