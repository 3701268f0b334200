/*
 * Draws one group member as a row with a small avatar followed by two text lines. MemberItem wraps
 * the row in a debug overlay that shows the member id. MemberItemContent sets the content colour
 * and text style that Line1 and Line2 inherit. Line1 shows the name, reputation and role tag, and
 * Line2 shows the online state, admin badge, tagline and relationship icons. The optional click
 * callback reaches only the avatar and receives the member id.
 */
package com.norverex.android.ui.group.members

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
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.R
import com.norverex.android.group.members.presentation.MemberListItem.MemberViewState as Member
import com.norverex.android.ui.composable.AdminStatus
import com.norverex.android.ui.composable.OnlineState
import com.norverex.android.ui.composable.BoxWithDebugOverlay
import com.norverex.android.ui.composable.PrivilegedName
import com.norverex.android.ui.composable.Reputation
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import com.norverex.android.ui.util.getStyle
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.core.constants.UserStatuses as UserStatus
import icons.blockedIcon
import icons.contactIcon
import icons.favouriteIcon
import icons.blockedIcon
import icons.contactIcon
import icons.favouriteIcon

/**
 * Used as both width and height of each relationship icon in Line2, so each icon is a 12.dp
 * square.
 */
private val IconPadding = 12.dp

/**
 * Preview-style members that together cover the MOD, ADMIN, OWNER and SILENCE statuses, with and
 * without the favourite, contact and blocked flags, plus a reputation level of 0 and several
 * higher levels.
 */
private val sampleMembers = listOf(
    Member(
        id = 1678L,
        name = "Super Bot",
        avatarUrl = null,
        adminStatus = UserStatus.MOD,
        tagline = "Superman stands no chance against me",
        reputationLevel = 0,
        privileges = 67108864,
        onlineState = 0,
        isFavourite = true,
    ),
    Member(
        id = 1679L,
        name = "Nightmare",
        avatarUrl = null,
        adminStatus = UserStatus.ADMIN,
        tagline = "having nightmares?",
        reputationLevel = 11,
        privileges = 512,
        onlineState = 5,
    ),
    Member(
        id = 1500L,
        name = "Superman",
        avatarUrl = null,
        adminStatus = UserStatus.OWNER,
        tagline = "my staff tagline",
        reputationLevel = 14,
        privileges = 4096,
        onlineState = 1,
        isFavourite = true,
        isContact = true,
        isBlocked = true,
    ),
    Member(
        id = 1501L,
        name = "Plebe",
        avatarUrl = null,
        adminStatus = UserStatus.SILENCE,
        tagline = "I am a plebe, worth nothing...",
        reputationLevel = 80,
        privileges = 0,
        onlineState = 1,
        isBlocked = true,
    )
)

/**
 * The caller's modifier goes on the overlay box, and the inner content always fills the box's
 * width. Passing a null onClick leaves the row without any click handling.
 */
@Composable
fun MemberItem(
    displayItem: Member,
    modifier: Modifier = Modifier,
    onClick: ((Long) -> Unit)? = null,
) {
    BoxWithDebugOverlay(
        debugText = "id: ${displayItem.id}",
        modifier = modifier,
    ) {
        MemberItemContent(
            member = displayItem,
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * The two lines stack in a Column beside the avatar. Both lines are centred vertically against the
 * avatar and separated from it by the small gap.
 */
@Composable
private fun MemberItemContent(
    member: Member,
    onClick: ((Long) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(member = member, onClick = onClick)

        Column {
            // The first line uses full-strength onSurface. Line1 derives its reputation tint from
            // LocalContentColor, so changing this provider also changes that tint.
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
                ProvideTextStyle(MaterialTheme.typography.bodyMedium) {
                    Line1(member)
                }
            }
            // Second line uses a dimmed content colour blended over the surface
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colorScheme.onSurface
                    .copy(alpha = ContentAlpha.medium)
                    .compositeOver(MaterialTheme.colorScheme.surface)
            ) {
                ProvideTextStyle(MaterialTheme.typography.bodySmall) {
                    Line2(member)
                }
            }
        }
    }
}

/**
 * The clickable modifier is added only when onClick is non-null, so a null callback leaves the
 * avatar without a click target or ripple. A tap reports member.id, not the whole view state. The
 * charm image and description are null whenever the member has no charm.
 */
@Composable
private fun Avatar(
    member: Member,
    onClick: ((Long) -> Unit)?,
) {
    com.norverex.android.ui.composable.Avatar(
        size = AppDimens.ComponentSizes.avatarSmall,
        id = member.id,
        false,
        avatarUrl = member.avatarUrl,
        modifier = Modifier.then(
            if (onClick != null) Modifier.clickable { onClick?.invoke(member.id) } else Modifier
        ),
        charmUrl = member.charm?.imageUrl,
        charmDescription = member.charm?.name,
        statusCode = member.onlineState,
    )
}

/**
 * The name is always shown, and the role tag text is empty when the member has no group role.
 */
@Composable
private fun Line1(member: Member) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
    ) {
        PrivilegedName(member.privileges, name = member.name)
        // Reputation needs both checks to pass. For example, a level of 0 is shown when the
        // privileges pass isVisibleTo, but a negative level or a failed visibility check hides the
        // badge.
        if (SubscriberUtils.isVisibleTo(member.privileges)) {
            if (member.reputationLevel >= 0) {
                Reputation(
                    value = member.reputationLevel,
                    tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The tag is limited to one line and ellipsized, so a long role name cannot wrap the first
        // line.
        Text(
            text = member.groupRole?.tagName.orEmpty(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * The elements run in this order: online state, optional admin badge, tagline, then the icon
 * group.
 */
@Composable
private fun Line2(member: Member) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
    ) {
        OnlineState(status = member.onlineState)

        // The badge appears only when adminStatus is non-null and getStyle returns a style.
        // Otherwise nothing is drawn in its place and no gap is added.
        member.adminStatus?.getStyle()?.let {
            AdminStatus(
                adminStatusViewState = it,
            )
        }

        // weight(1f) gives the tagline all the remaining width, which pushes the icon group to the
        // row's end. A null tagline becomes an empty string and still takes that space.
        Text(
            text = member.tagline.orEmpty(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f)
        )
        // The icons are drawn in the order blocked, contact, favourite. Each icon appears only
        // when its flag is true, so the group is empty when no flag is set.
        Row(
            verticalAlignment = Alignment.Bottom,
        ) {
            if (member.isBlocked) {
                Icon(
                    imageVector = appIcons.blockedIcon,
                    contentDescription = stringResource(R.string.blocked),
                    modifier = Modifier.size(IconPadding),
                )
            }
            if (member.isContact) {
                Icon(
                    imageVector = appIcons.contactIcon,
                    contentDescription = stringResource(R.string.contact),
                    modifier = Modifier.size(IconPadding),
                )
            }
            if (member.isFavourite) {
                Icon(
                    imageVector = appIcons.favouriteIcon,
                    contentDescription = stringResource(R.string.favourite),
                    modifier = Modifier.size(IconPadding),
                )
            }
        }
    }
}
