/*
 * Renders a group's roles as a vertical list of tappable rows, one per role. Each row shows the
 * role tag, an optional "members of seats" line, a stack of up to two member avatars with a "+N"
 * bubble for the rest, and a trailing chevron. GroupRolesContent walks the
 * GroupRoleSummaryViewState list and passes each role to the private RoleTag, which wraps it in a
 * GroupRoleTagViewState for GroupRoleTag. Tapping a row launches ActivityManageGroupRole with that
 * role's id and the group id. Whether roles with no subscribers appear, and whether seat counts
 * are printed, both depend on showSeats.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.norverex.android.R
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.group.grouprole.ActivityManageGroupRole
import com.norverex.android.group.grouprole.presentation.GroupRoleSummaryViewState
import com.norverex.android.ui.component.GroupRoleTag
import com.norverex.android.ui.composable.ImageAvatar
import com.norverex.android.ui.grouprole.GroupRoleDefault
import com.norverex.android.ui.theme.AppColors
import com.norverex.android.ui.theme.Dimens
import com.norverex.android.ui.theme.ThemeShapes
import com.norverex.android.ui.theme.appIcons
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.util.mirroredOnRtl

import o.ChevronIcon
import o.EmptySeatIcon

/**
 * The caller's modifier is chained with then after the built-in full width and padding. It adds to
 * the default content insets instead of replacing them, and its own padding lands inside them.
 */
@Composable
fun GroupRolesContent(
    groupId: Long,
    displayItem: List<GroupRoleSummaryViewState>,
    showSeats: Boolean,
    modifier: Modifier = Modifier
) {
    // Read once per composition. Each avatar uses it to pick whether its overlap offset goes into
    // start or end padding.
    val isRtlLayout = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Captured here because the click lambda below runs outside composition and cannot read
    // LocalContext itself.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = Dimens.Padding.content)
            .padding(start = Dimens.Padding.content, end = Dimens.Padding.contentEnd)
            .then(
                modifier
            ),
        verticalArrangement = Arrangement.spacedBy(Dimens.Spacing.items)
    ) {
        // A role is skipped entirely only when showSeats is false and it has no subscribers. With
        // showSeats true, an empty role still gets a row with the empty-seat placeholder.
        displayItem.forEach { groupMemberRole ->
            if (showSeats || groupMemberRole.subscribersList.isNotEmpty()) {
                // indication is null, so a tap gives no ripple or highlight. A fresh
                // MutableInteractionSource is remembered for each row position in the list.
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                ActivityManageGroupRole.launch(
                                    context,
                                    groupMemberRole.role.id,
                                    groupId
                                )
                            }
                        ),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.Spacing.content),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the tag and seat text all width not used by the avatar
                    // stack and chevron. This keeps those two pinned to the end of the row.
                    Column(
                        modifier = Modifier
                            .weight(1f),
                        verticalArrangement = Arrangement.spacedBy(GroupRoleDefault.spacing),
                    ) {
                        // tagColor is turned into a Compose Color here. RoleTag then forces its
                        // alpha to 1, so any alpha stored in tagColor has no effect on the tag.
                        RoleTag(
                            role = groupMemberRole.role,
                            color = Color(groupMemberRole.role.tagColor)
                        )
                        if (showSeats) {
                            // Both counts are passed to the string resource as strings. For
                            // example, 3 subscribers and maxSeats 5 give the arguments "3" and
                            // "5".
                            Text(
                                text = stringResource(
                                    R.string.group_role_member_count,
                                    groupMemberRole.subscribersList.size.toString(),
                                    groupMemberRole.maxSeats.toString()
                                ),
                                style = MaterialTheme.typography.bodySmall,
                                color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(
                            Dimens.Spacing.items,
                            Alignment.End,
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .wrapContentSize(),
                    ) {

                        // Every child of this Box is aligned to CenterEnd, so they all start on
                        // top of each other at the same spot. Only the padding offsets below
                        // spread them apart. Children composed later are drawn over earlier ones.
                        Box(
                            modifier = Modifier
                                .wrapContentSize(),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            if (groupMemberRole.subscribersList.isNotEmpty()) {
                                // Indexing [0] cannot fail here because the enclosing branch only
                                // runs for a non-empty list.
                                groupMemberRole.subscribersList[0].let { member ->
                                    val groupMemberCount = groupMemberRole.subscribersList.size
                                    // Avatars overlap; each one is pushed further from the end by padding
                                    val offsetForFirstImage = when {
                                        // Avatars are cornerRadius wide, so each step of
                                        // cornerRadius / 2 shifts an avatar by half its size. With
                                        // 3 or more members, the offsets are cornerRadius for the
                                        // first avatar, half of that for the second, and 0 for the
                                        // "+N" bubble. With 2 members, the offsets are half for
                                        // the first and 0 for the second. A single member gets 0.
                                        groupMemberCount > 2 -> GroupRoleDefault.cornerRadius
                                        groupMemberCount > 1 -> GroupRoleDefault.cornerRadius / 2
                                        else -> 0.dp
                                    }
                                    // Online status is passed as statusIcon, but
                                    // showOnlineStatusBadge is false. The avatar is drawn with the
                                    // shared border stroke so overlapping avatars stay visually
                                    // separated.
                                    ImageAvatar(
                                        imageSize = GroupRoleDefault.cornerRadius,
                                        defaultIcon = member.id,
                                        showOnlineStatusBadge = false,
                                        usersAvatarUrl = member.avatarUrl,
                                        modifier = Modifier.padding(
                                            start = if (isRtlLayout) offsetForFirstImage else 0.dp,
                                            end = if (isRtlLayout) 0.dp else offsetForFirstImage
                                        ),
                                        border = GroupRoleDefault.borderStroke,
                                        statusIcon = member.onlineState
                                    )
                                }

                                // getOrNull(1) returns null for a one-member list, so no second
                                // avatar is composed in that case.
                                groupMemberRole.subscribersList.getOrNull(1)
                                    ?.let { member ->
                                        val offsetForSecondImage = when {
                                            // Reposition second avatar between the first image and third image
                                            groupMemberRole.subscribersList.size > 2 -> GroupRoleDefault.cornerRadius / 2
                                            else -> 0.dp
                                        }
                                        ImageAvatar(
                                            imageSize = GroupRoleDefault.cornerRadius,
                                            defaultIcon = member.id,
                                            showOnlineStatusBadge = false,
                                            usersAvatarUrl = member.avatarUrl,
                                            modifier = Modifier.padding(
                                                start = if (isRtlLayout) offsetForSecondImage else 0.dp,
                                                end = if (isRtlLayout) 0.dp else offsetForSecondImage
                                            ),
                                            border = GroupRoleDefault.borderStroke,
                                            statusIcon = member.onlineState
                                        )
                                    }

                                // Show remaining users count
                                if (groupMemberRole.subscribersList.size > 2) {
                                    // Two members are already shown as avatars, so the bubble
                                    // counts the rest. For example, 5 subscribers produce two
                                    // avatars and "+3".
                                    val remainingUsers = groupMemberRole.subscribersList.size - 2
                                    // The order of border, then padding by strokeWidth, then
                                    // background keeps the fill inside the border ring. The bubble
                                    // is the same cornerRadius size as an avatar.
                                    Box(
                                        modifier = Modifier
                                            .size(GroupRoleDefault.cornerRadius)
                                            .border(GroupRoleDefault.borderStroke, ThemeShapes.avatar)
                                            .padding(GroupRoleDefault.strokeWidth)
                                            .background(GroupRoleDefault.backgroundColor, ThemeShapes.avatar),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = "+${remainingUsers}",
                                            style = MaterialTheme.typography.bodyMedium,
                                            color = MaterialTheme.colorScheme.primary,
                                            textAlign = TextAlign.Center,
                                        )
                                    }

                                }
                            } else {
                                // Show placeholder image with icon when there are no users
                                Box(
                                    modifier = Modifier
                                        .size(GroupRoleDefault.cornerRadius - (GroupRoleDefault.strokeWidth * 2))
                                        .background(GroupRoleDefault.backgroundColor, ThemeShapes.avatar),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The placeholder box is cornerRadius minus two stroke widths
                                    // and has no border. It therefore matches the inner area of a
                                    // bordered avatar. The icon has no content description.
                                    Icon(
                                        imageVector = EmptySeatIcon.get(appIcons),
                                        contentDescription = null
                                    )
                                }
                            }
                        }
                        // The chevron sits after the avatar stack. Its modifier is mirroredOnRtl.
                        Icon(
                            imageVector = ChevronIcon.get(appIcons),
                            contentDescription = null,
                            modifier = Modifier.mirroredOnRtl()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adapts a GroupRole and a Color into the view state that GroupRoleTag expects. Callers may
 * override the modifier and the tag background, which defaults to AppColors.tagBackground.
 */
@Composable
private fun RoleTag(
    role: GroupRole,
    color: Color,
    modifier: Modifier = Modifier,
    tagBackground: Color = AppColors.tagBackground
) {
    // The view state takes the role name, a colorPair of the fully opaque role color and the
    // background, and the role's icon URL. The modifier is passed through to GroupRoleTag
    // unchanged.
    GroupRoleTag(
        GroupRoleTagViewState(
            role.name,
            colorPair(color.copy(alpha = 1f), tagBackground),
            role.iconUrl
        ),
        modifier
    )
}
