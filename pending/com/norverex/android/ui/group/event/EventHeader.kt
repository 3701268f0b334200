/*
 * Lays out a full-width vertical header for a group event, spacing each item by the medium gap:
 * the profile id, an uppercase category label, the event name, a row with an icon and a formatted
 * count, and a closing divider. The category label is left out when the type is UNSPECIFIED, and
 * the name is left out when it is null or empty, so the header can shrink to the profile id, count
 * row and divider.
 */
package com.norverex.android.ui.group.event

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.gui.util.getNameResId
import com.norverex.android.ui.composable.ProfileId
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.shapeIcon

@Composable
fun EventHeader(
    userId: Long,
    category: GroupEventType,
    name: String?,
    count: Int,
    modifier: Modifier = Modifier
) {

    Column(
        Modifier.fillMaxWidth().then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
    ) {

        ProfileId(userId = userId)

        if (category != GroupEventType.UNSPECIFIED) {
            // The string is resolved for the current locale before it is uppercased.
            val categoryName = stringResource(category.getNameResId()).uppercase()
            Text(text = categoryName, color = LocalContentColor.current.copy(alpha = ContentAlpha.high))
        }

        // Null and "" both skip the name, so no blank line takes up a gap.
        if (!name.isNullOrEmpty()) {
            Text(text = name)
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
            verticalAlignment = Alignment.CenterVertically
        ) {

            val icon = shapeIcon(ThemeAccessors.secondaryShape)
            Icon(
                imageVector = icon,
                contentDescription = stringResource(StringResources.countIconDescription),
                modifier = Modifier.size(AppDimens.Paddings.medium)
            )

            Text(
                text = stringResource(StringResources.countFormat, count),
                color = LocalContentColor.current.copy(alpha = ContentAlpha.high),
            )
        }

        // The divider uses 12% of the current content colour, so it follows the surrounding theme
        // colour.
        HorizontalDivider(color = LocalContentColor.current.copy(alpha = 0.12f))
    }
}
