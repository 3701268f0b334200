/*
 * Shows the notification-permission banner only while the given NotificationBanner reports that it
 * is visible, and sends the banner's tap and dismiss actions back to that same object.
 */
package com.norverex.android.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.notification.NotificationBanner

@Composable
fun NotificationPermissionBanner(bannerViewModel: NotificationBanner, modifier: Modifier = Modifier) {
    // collectAsState recomposes on every emission of isVisible. When it turns false, the banner
    // leaves composition entirely.
    val isVisible by bannerViewModel.isVisible.collectAsState()
    if (isVisible) {
        // A tap calls hideBanner and a dismiss calls onDismiss, so the two actions reach different
        // handlers. The icon has no content description because the title and message text carry
        // the meaning.
        Banner(
            modifier,
            onClick = { bannerViewModel.hideBanner() },
            onDismiss = { bannerViewModel.onDismiss() },
            icon = { Icon(Icons.Outlined.Notifications, contentDescription = null) },
            leading = { Text(stringResource(StringResources.notificationPermissionTitle)) },
            content = { Text(stringResource(StringResources.notificationPermissionMessage)) },
        )
    }
}
