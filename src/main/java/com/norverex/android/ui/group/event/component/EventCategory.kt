/*
 * Shows an event's category as a row with an icon followed by the category's localized name. Both
 * are looked up from the GroupEventType through the iconResId and nameResId extensions. The two
 * are vertically centered and spaced by the small gap.
 */
package com.norverex.android.ui.group.event.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.gui.util.iconResId
import com.norverex.android.gui.util.nameResId
import com.norverex.android.ui.theme.AppDimens

@Composable
fun EventCategory(
    category: GroupEventType,
    modifier: Modifier = Modifier
) {
    Row (
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null content description, screen readers skip the icon and read the name beside
        // it instead. The test tag lets UI tests find the icon. Its size comes from the medium
        // padding dimension.
        Icon(
            painter = painterResource(category.iconResId),
            contentDescription = null,
            modifier = Modifier
                .testTag("event_category_icon")
                .size(AppDimens.Paddings.medium)
        )
        // Uses bodyMedium, so the name follows the theme's body text size and not the icon size.
        Text(
            text = stringResource(category.nameResId),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
