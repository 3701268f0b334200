/*
 * Draws a group name on one line followed by an optional verification badge. The name ellipsizes
 * when space runs short, so the badge stays on screen. Only the VERIFIED and PREMIUM tiers get a
 * badge, each with its own theme tint. Callers may pass test tags, which are attached only when
 * non-null.
 */
package com.norverex.android.ui.component.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.Group
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.theme.ThemeColors
import icons.verifiedIcon

@Composable
fun GroupNameWithVerificationIcon(
    groupName: String,
    groupVerification: Group.VerificationTier,
    modifier: Modifier = Modifier,
    iconSize: Dp = AppDimens.Paddings.medium,
    spacing: Dp = AppDimens.Gaps.tiny,
    textTestTag: String? = null,
    iconTestTag: String? = null
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight and fill = false, the text takes only the width it needs but shrinks first
        // when the row is too narrow, so a long name is cut with an ellipsis instead of pushing
        // the icon out.
        Text(
            modifier = Modifier
                .weight(1f, fill = false)
                .then(if (textTestTag != null) Modifier.testTag(textTestTag) else Modifier),
            text = groupName,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = LocalTextStyle.current.copy(textDirection = TextDirection.Content)
        )
        // Tiers other than VERIFIED and PREMIUM, such as NONE, show the name alone with no icon
        // and no spacing after it.
        if (groupVerification == Group.VerificationTier.VERIFIED ||
            groupVerification == Group.VerificationTier.PREMIUM
        ) {
            val tint = when (groupVerification) {
                Group.VerificationTier.VERIFIED -> ThemeColors.verifiedBadge
                Group.VerificationTier.PREMIUM -> ThemeColors.premiumBadge
                // The guard above already excludes NONE, so this branch only makes the when
                // expression exhaustive and throws if it is ever reached.
                Group.VerificationTier.NONE -> error("NONE state should not reach here")
            }
            Icon(
                imageVector = verifiedIcon(ThemeAccessors.secondaryShape),
                contentDescription = stringResource(StringResources.verifiedIconDescription),
                modifier = Modifier
                    .size(iconSize)
                    .then(if (iconTestTag != null) Modifier.testTag(iconTestTag) else Modifier),
                tint = tint
            )
        }
    }
}
