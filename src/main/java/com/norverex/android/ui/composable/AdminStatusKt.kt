/*
 * Shows a user's moderation role as a small icon followed by a label. One overload takes an
 * AdminStatusViewState holding the resource ids. The other maps a UserStatuses value to an icon
 * and draws nothing at all for statuses it does not recognise. In both overloads, only the owner
 * role tints its icon with the staff tag colour, and every other role uses the surrounding content
 * colour.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.ResourceIds2
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.tagColors
import com.norverex.android.ui.util.displayText
import com.norverex.core.constants.UserStatuses

@Composable
fun AdminStatus(
    modifier: Modifier = Modifier,
    adminStatusViewState: AdminStatusViewState
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val tint = with(adminStatusViewState) {
            // AdminStatusViewState is a data class, so this compares the two resource ids. Any
            // state built with the owner's icon and label ids gets the staff tint, not only the
            // shared owner instance.
            if (this == AdminStatusViewState.owner) {
                MaterialTheme.colorScheme.tagColors.staffBackground
            } else {
                LocalContentColor.current
            }
        }
        Icon(
            painter = painterResource(id = adminStatusViewState.iconResId),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.Paddings.small),
            tint = tint
        )
        Text(text = stringResource(id = adminStatusViewState.textResId))
    }
}

@Composable
fun AdminStatus(
    adminStatus: UserStatuses.UserStatus,
    modifier: Modifier = Modifier
) {
    // Statuses are compared one by one. Any value other than MOD, ADMIN, OWNER or SILENCE gives
    // null, and the whole row is skipped below.
    val iconResource: Int? = when {
        adminStatus == UserStatuses.MOD -> ResourceIds2.moderatorIcon
        adminStatus == UserStatuses.ADMIN -> ResourceIds2.adminIcon
        adminStatus == UserStatuses.OWNER -> ResourceIds2.ownerIcon
        adminStatus == UserStatuses.SILENCE -> ResourceIds2.silencedIcon
        else -> null
    }
    iconResource?.let {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val tint = if (adminStatus == UserStatuses.OWNER) {
                MaterialTheme.colorScheme.tagColors.staffBackground
            } else {
                LocalContentColor.current
            }
            Icon(
                painter = painterResource(id = iconResource),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = tint
            )
            // The label appears only when displayText is non-null, so the row can show the icon
            // alone.
            adminStatus.displayText?.let { Text(text = it) }
        }
    }
}
