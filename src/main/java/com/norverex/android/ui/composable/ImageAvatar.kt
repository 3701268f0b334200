package com.norverex.android.ui.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.norverex.android.base.model.avatar.AvatarUrl

/**
 * A member's avatar at [imageSize]: his picture, else the placeholder picked from [defaultIcon] (his id),
 * with his presence ([statusIcon]) when [showOnlineStatusBadge].
 */
@Composable
fun ImageAvatar(
    imageSize: Dp,
    defaultIcon: Long,
    showOnlineStatusBadge: Boolean,
    usersAvatarUrl: AvatarUrl?,
    modifier: Modifier = Modifier,
    border: BorderStroke? = null,
    statusIcon: Int? = null,
) = Avatar(imageSize, defaultIcon, false, usersAvatarUrl, modifier, border = border, statusCode = statusIcon, showPresence = showOnlineStatusBadge)
