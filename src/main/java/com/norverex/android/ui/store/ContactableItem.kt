/*
 * Renders one contact or group row from a Subscriber2: an avatar, a text column and an optional
 * trailing shape icon. ContactableItem is the full variant, with privilege icons, reputation, and
 * a subtitle or profile id line. It also dims unselectable rows and ignores taps on them.
 * MiniContactableItem is a compact variant with a smaller avatar and only the name. Both pass the
 * same Subscriber2 they were given back to the caller's onClick, and neither holds state of its
 * own.
 */
package com.norverex.android.ui.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.R
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.store.presentation.Subscriber2
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.PrivilegeIcons
import com.norverex.android.ui.composable.ProfileId
import com.norverex.android.ui.composable.Reputation
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.thenIf
import icons.getShape

@Composable
fun ContactableItem(
    contactable: Subscriber2,
    showDivider: Boolean,
    highlighted: Boolean,
    onClick: ((Subscriber2) -> Unit)?,
    checked: Boolean,
    subtitle: String?,
    selectable: Boolean,
    modifier: Modifier = Modifier
) {
    // The click handler is attached only when the row is selectable and a callback exists. It sits
    // before the caller's modifier, so padding the caller adds lies inside the clickable area. The
    // alpha comes last, so it fades everything in the row, the avatar included.
    Row(
        modifier = Modifier
            .thenIf(selectable && onClick != null, Modifier.clickable { onClick?.invoke(contactable) })
            .fillMaxWidth()
            .then(modifier)
            // dim items that cannot be selected
            .thenIf(!selectable, Modifier.alpha(ContentAlpha.disabled)),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val avatarId = contactable.contactableIdentifier.id
        val name = contactable.name
        Avatar(
            size = AppDimens.ComponentSizes.listItemHeight,
            id = avatarId,
            isFemale = false,
            avatarUrl = contactable.avatarUrl,
            contentDescription = "",
            statusCode = contactable.onlineStatus?.code
        )
        // The weight makes the text column take the leftover width, so the avatar and trailing
        // icon keep their size.
        Column (modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)
            ) {
                val privileges = contactable.privileges
                // A null privileges value is passed here as 0. The visibility check below receives
                // the raw, possibly null value.
                PrivilegeIcons(privileges ?: 0, Modifier.alignByBaseline())
                val rep = contactable.reputation
                // Reputation appears only when it is known, not negative, and accepted by
                // isVisibleTo. For example, rep = -1 or null hides it whatever the privileges are.
                if (rep != null && SubscriberUtils.isVisibleTo(privileges) && rep >= 0) {
                    Reputation(
                        rep,
                        Modifier.alignByBaseline(),
                        tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // Groups show the name with a verification badge, and a missing tier defaults to
                // NONE. Other contacts get a plain name cut to one line with an ellipsis. A null
                // name becomes empty text in both branches.
                if (contactable.contactableIdentifier.isGroup) {
                    GroupNameWithVerificationIcon(
                        groupName = name.orEmpty(),
                        groupVerification = contactable.verification ?: Group.VerificationTier.NONE
                    )
                } else {
                    Text(
                        text = name.orEmpty(),
                        modifier = Modifier.alignByBaseline(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // A caller-supplied subtitle replaces the profile id line, and null falls back to the
            // id.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.alpha(ContentAlpha.medium),
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                ProfileId(contactable.contactableIdentifier.id)
            }
        }
        // When showDivider is true, a themed shape icon tinted with the primary colour is drawn at
        // the end of the row.
        if (showDivider) {
            Icon(
                imageVector = ThemeAccessors.secondaryShape.getShape(),
                contentDescription = stringResource(R.string.status_icon_description),
                modifier = Modifier.size(AppDimens.Paddings.large),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
/**
 * There is no selectable gate or dimming here, so any non-null onClick makes the row tappable. It
 * shows no privileges, reputation or second line.
 */
@Composable
fun MiniContactableItem(
    contactable: Subscriber2,
    showDivider: Boolean,
    highlighted: Boolean,
    onClick: ((Subscriber2) -> Unit)?,
    checked: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier
            .thenIf(onClick != null, Modifier.clickable { onClick?.invoke(contactable) })
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val name = contactable.name
        Avatar(
            size = AppDimens.ComponentSizes.badgeSize,
            id = contactable.contactableIdentifier.id,
            isFemale = false,
            avatarUrl = contactable.avatarUrl,
            contentDescription = "",
            statusCode = contactable.onlineStatus?.code
        )
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)
        ) {
            if (contactable.contactableIdentifier.isGroup) {
                GroupNameWithVerificationIcon(
                    groupName = name.orEmpty(),
                    groupVerification = contactable.verification ?: Group.VerificationTier.NONE
                )
            } else {
                // There is no line limit here, so a long name wraps instead of ending in an
                // ellipsis.
                Text(
                    text = name ?: "",
                    modifier = Modifier.alignByBaseline()
                )
            }
        }
        if (showDivider) {
            Icon(
                imageVector = ThemeAccessors.secondaryShape.getShape(),
                contentDescription = stringResource(R.string.status_icon_description),
                modifier = Modifier.size(AppDimens.Paddings.large),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
