/*
 * Holds the sizes, spacings, borders and colors for the first-group screen. Most values are
 * composable getters that switch to smaller values in landscape via isLandscapePublic. Several are
 * derived from others, so changing avatarSize or avatarBorderWidth also moves the mute padding,
 * border shape and avatar bottom padding.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.norverex.android.ui.theme.AppDimens

internal object FirstGroupDefaults {

    val guideSpacing: Dp = 20.dp

    val muteButtonPaddingStart: Dp
        /**
         * In portrait this is 200 + 4*2 + 24*2 = 256.dp. In landscape it is 120 + 2*2 + 48 =
         * 172.dp.
         */
        @Composable get() = avatarSize + (avatarBorderWidth * 2) + (24.dp * 2)

    val broadcasterSpacedBy: Dp
        @Composable get() = if (isLandscapePublic()) 4.dp else 8.dp

    val broadcasterAvatarBorderStroke: BorderStroke
        @Composable get() = BorderStroke(1.dp, avatarBorderColor)

    val broadcasterAvatarSize: Dp
        @Composable get() = if (isLandscapePublic()) 32.dp else 40.dp

    val eventAvatarSize: Dp
        @Composable get() = if (isLandscapePublic()) 100.dp else 140.dp

    val avatarBottomPadding: Dp
        /**
         * In portrait this is 40/2 - 4 = 16.dp. In landscape it is 32/2 - 2 = 14.dp.
         */
        @Composable get() = (broadcasterAvatarSize / 2) - avatarBorderWidth

    val avatarSize: Dp
        @Composable get() = if (isLandscapePublic()) 120.dp else 200.dp

    val avatarBorderColor: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.CornerRadii.thin)

    // Corner radius grows with the avatar so the border follows the avatar's rounding
    val avatarBorderShape: RoundedCornerShape
        /**
         * In portrait the radius is 200*0.1 + 4 = 24.dp. In landscape it is 120*0.1 + 2 = 14.dp.
         */
        @Composable get() = RoundedCornerShape(avatarSize * 0.1f + avatarBorderWidth)

    val avatarBorderWidth: Dp
        /**
         * Both the stroke and the derived sizes above read this value.
         */
        @Composable get() = if (isLandscapePublic()) 2.dp else 4.dp

    val avatarBorderStroke: BorderStroke
        @Composable get() = BorderStroke(
            width = avatarBorderWidth,
            color = Color.White,
        )

    val itemSpacing: Dp = 8.dp

    val progressIndicatorHeight: Dp = 4.dp

    val messageAvatarSize: Dp = 24.dp
}
