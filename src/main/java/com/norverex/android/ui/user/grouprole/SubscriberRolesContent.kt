/*
 * Renders a vertical list of subscriber roles, one clickable row per entry. Each row shows the
 * role's tag on the start side. On the end side it shows a stack of up to two overlapping group
 * avatars, a "+N" counter for the remaining groups, and a chevron. Tapping a row passes that
 * role's id to the caller's callback. The avatar stack is a single Box aligned to its end edge,
 * where earlier avatars get extra side padding so they sit further out and are partly covered by
 * the children drawn after them.
 */
package com.norverex.android.ui.user.grouprole

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.group.grouprole.presentation.SubscriberRoleSummaryViewState
import com.norverex.android.ui.component.GroupRoleTag
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.grouprole.GroupRoleDefaults
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.theme.ThemeShapes
import com.norverex.android.ui.util.clickableWithRipple
import com.norverex.android.ui.util.mirroredOnRtl

/**
 * Every item must carry at least one entry in groupIdList, because the first avatar reads index 0
 * without a check and an empty list throws. With the default onClick, taps do nothing.
 */
@Composable
fun SubscriberRolesContent(
    displayItem: List<SubscriberRoleSummaryViewState>,
    modifier: Modifier = Modifier,
    onClick: (Int) -> Unit = {}
) {
    // Read once per composition and used only to choose which side of each avatar receives the
    // overlap padding.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // The caller's modifier is chained after the built-in padding, so any padding it adds lands
    // inside this component's own spacing rather than replacing it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.Spacings.small)
            .padding(start = AppDimens.Spacings.small, end = AppDimens.Spacings.medium)
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large)
    ) {
        // Items are emitted in list order without keys, so Compose tracks each row by its
        // position.
        displayItem.forEach {
            // The whole row, tag and avatars included, is one click target that reports
            // it.role.id.
            Row(
                modifier = Modifier.clickableWithRipple { onClick(it.role.id) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 lets the tag column take all the width left over once the avatar group
                // and chevron are measured.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(GroupRoleDefaults.tagSpacing)
                ) {
                    // Color treats tagColor as packed ARGB. Alpha is forced to 1 so a
                    // value with no alpha bits, such as 0xFF0000, renders opaque instead of
                    // invisible.
                    GroupRoleTag(
                        viewState = GroupRoleTagViewState(
                            tagName = it.role.name,
                            tagColors = Color(it.role.tagColor).copy(alpha = 1f).colorPair(TagColors.contentColor),
                            imageUrl = it.role.iconUrl
                        ),
                        modifier = Modifier
                    )
                }

                // The end-aligned arrangement keeps the avatar stack and chevron against the row's
                // end edge.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large, Alignment.End),
                ) {
                    // Overlapping group avatars, followed by a "+N" counter when there are more than two
                    Box(
                        modifier = Modifier.wrapContentSize(),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // Define common padding values
                        val moreThanOne: Boolean = it.groupIdList.size > 1
                        val moreThanTwo: Boolean = it.groupIdList.size > 2
                        // Offsets are multiples of cornerRadius, which is also the avatar size, so
                        // each step shifts by half an avatar. With five groups the first avatar is
                        // padded by a full cornerRadius, the second by half, and the counter sits
                        // at the edge. With two groups the first is padded by half and the second
                        // sits at the edge. With one group there is no offset.
                        val firstItemHorizontalPadding = when {
                            moreThanTwo -> GroupRoleDefaults.cornerRadius
                            moreThanOne -> GroupRoleDefaults.cornerRadius / 2
                            else -> 0.dp
                        }

                        // Under right-to-left layout the padding is placed on the start side
                        // instead of the end side.
                        val firstAvatarStartPadding = if (isRtl) firstItemHorizontalPadding else 0.dp
                        val firstAvatarEndPadding = if (isRtl) 0.dp else firstItemHorizontalPadding

                        // Drawn first, so later children of the Box paint over the part of it that
                        // overlaps them.
                        Avatar(
                            modifier = Modifier.padding(
                                start = firstAvatarStartPadding,
                                end = firstAvatarEndPadding
                            ),
                            size = GroupRoleDefaults.cornerRadius,
                            id = it.groupIdList[0].id,
                            isFemale = false,
                            avatarUrl = it.groupIdList[0].icon,
                            border = GroupRoleDefaults.borderStroke
                        )
                        // This avatar gets half-size padding only when a counter follows;
                        // otherwise it takes the edge position itself.
                        if (moreThanOne) {
                            val secondItemHorizontalPadding = if (moreThanTwo) GroupRoleDefaults.cornerRadius / 2 else 0.dp
                            val secondAvatarStartPadding = if (isRtl) secondItemHorizontalPadding else 0.dp
                            val secondAvatarEndPadding = if (isRtl) 0.dp else secondItemHorizontalPadding

                            Avatar(
                                modifier = Modifier.padding(
                                    start = secondAvatarStartPadding,
                                    end = secondAvatarEndPadding
                                ),
                                size = GroupRoleDefaults.cornerRadius,
                                id = it.groupIdList[1].id,
                                isFemale = false,
                                avatarUrl = it.groupIdList[1].icon,
                                border = GroupRoleDefaults.borderStroke
                            )
                        }
                        // The counter box is bordered at full avatar size, then inset by
                        // counterPadding before its rounded background is filled, so a gap
                        // separates the border from the fill.
                        if(moreThanTwo) {
                            Box(
                                modifier = Modifier
                                    .size(GroupRoleDefaults.cornerRadius)
                                    .border(GroupRoleDefaults.borderStroke, GroupRoleDefaults.borderShape)
                                    .padding(GroupRoleDefaults.counterPadding)
                                    .background(GroupRoleDefaults.counterBackgroundColor, ThemeShapes.avatar),
                                contentAlignment = Alignment.Center
                            ) {
                                // Counts the groups not shown as avatars; for five groups this
                                // reads "+3".
                                Text(
                                    text = "+${it.groupIdList.size - 2}",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }

                    // The null description keeps accessibility services from announcing the
                    // chevron, since the row's click already carries the action.
                    Icon(
                        imageVector = AppIcons.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.mirroredOnRtl()
                    )
                }
            }
        }
    }
}
