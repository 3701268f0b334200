package com.norverex.android.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.R
import com.norverex.android.base.profiles.Group.VerificationTier
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.composable.OnlineState
import com.norverex.android.ui.theme.appIcons
import com.norverex.core.constants.UserStatuses.UserStatus
import icons.blockedIcon
import icons.contactIcon
import icons.favouriteIcon

/**
 * ContactableItem's title: a group's name with its verification badge, or a subscriber's name.
 * (The pending ContactableInfoRow is another version, with other parameters and no caller.)
 */
@Composable
fun RowScope.contactableInfoRow(
    group: Boolean,
    name: String,
    nameColor: Color,
    isStaff: Boolean,
    audioEnabled: Boolean?,
    audioActive: Boolean?,
    verification: VerificationTier?,
    privileges: Int?,
    reputation: Int?,
    modifier: Modifier = Modifier,
) {
    if (group) {
        GroupNameWithVerificationIcon(name, verification ?: VerificationTier.NONE, modifier)
    } else {
        Text(name, modifier, color = nameColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * ContactableItem's second line: the online state, the tag line, and whether the contactable is a
 * favourite, a contact or blocked. (The pending ContactableDetailsRow is another version.)
 */
@Composable
fun RowScope.contactableDetailsRow(
    group: Boolean,
    contentColor: Color,
    status: Int?,
    adminStatus: UserStatus?,
    tagLine: String,
    isFavorite: Boolean,
    isContact: Boolean,
    isBlocked: Boolean,
    alert: Boolean,
    modifier: Modifier = Modifier,
) {
    status?.let { OnlineState(it) }
    Text(tagLine, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
    if (isBlocked) Icon(appIcons.blockedIcon, stringResource(R.string.blocked), Modifier.size(12.dp))
    if (isContact) Icon(appIcons.contactIcon, stringResource(R.string.contact), Modifier.size(12.dp))
    if (isFavorite) Icon(appIcons.favouriteIcon, stringResource(R.string.favourite), Modifier.size(12.dp))
}
