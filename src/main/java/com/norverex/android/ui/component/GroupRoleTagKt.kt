/*
 * Draws a group role as a rounded tag with a small icon followed by the role name on a single
 * line. The tag's colours come from the view state's tag colours. The border uses the full colour
 * and the fill uses the same colour at 65% alpha. The icon is loaded from the view state's image
 * URL when one is present, and otherwise the bundled group-role drawable is used.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.grouprole.GroupRoleDefaults
import com.norverex.android.ui.theme.AppDimens

@Composable
fun GroupRoleTag(
    viewState: GroupRoleTagViewState,
    modifier: Modifier = Modifier,
) {
    // The colour is read once and shared by the border, which is fully opaque, and by the
    // translucent background, so the two always match in hue.
    val color = viewState.tagColors.color
    Box(
        modifier = modifier,
    ) {
        // The modifier order matters here. Border and background are applied before padding, so
        // the drawn shape surrounds the padded content. The horizontal padding is uneven, with a
        // small start and a medium end.
        Row(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = color,
                    shape = GroupRoleDefaults.tagShape,
                )
                .background(
                    color = color.copy(alpha = 0.65f),
                    shape = GroupRoleDefaults.tagShape,
                )
                .padding(
                    start = AppDimens.Paddings.small,
                    top = GroupRoleDefaults.tagVerticalPadding,
                    end = AppDimens.Paddings.medium,
                    bottom = GroupRoleDefaults.tagVerticalPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            val imageUrl = viewState.imageUrl
            // A null URL and an empty URL both fall back to the local drawable. Both branches
            // share the same content description and small icon size, so the tag keeps the same
            // layout either way.
            if (!imageUrl.isNullOrEmpty()) {
                UrlImageByUrl(
                    url = imageUrl,
                    contentDescription = stringResource(StringResources.groupRoleIconDescription),
                    modifier = Modifier.size(AppDimens.IconSizes.small),
                )
            } else {
                Image(
                    painter = painterResource(ResourceIds2.groupRoleIcon),
                    contentDescription = stringResource(StringResources.groupRoleIconDescription),
                    modifier = Modifier.size(AppDimens.IconSizes.small),
                )
            }

            // TextDirection.Content takes the text direction from the name's own characters.
            // Combined with one line and an ellipsis, long names are cut off at the correct end.
            Text(
                text = viewState.tagName,
                color = viewState.tagColors.contentColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge.copy(textDirection = TextDirection.Content),
            )
        }
    }
}
