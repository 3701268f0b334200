/*
 * Holds three composable lambdas for the notification permission banner, each created once as an
 * object property: message text, an icon with a k_2 receiver, and action label text.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.layout.k_2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import icons.NotificationBannerIcons

// Composable lambdas used by the notification permission banner.
internal object NotificationPermissionBannerComposables {
    /**
     * Banner message, looked up through stringResource at each composition.
     */
    val lambda1: @Composable () -> Unit = {
        Text(text = stringResource(StringResources.notificationPermissionBannerText))
    }

    // Icon shown inside the banner.
    val lambda2: @Composable k_2.() -> Unit = {
        Icon(
            imageVector = NotificationBannerIcons.imageVector(ThemeAccessors.primaryShape),
            contentDescription = null,
        )
    }

    /**
     * Action label, looked up the same way as the message.
     */
    val lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(StringResources.notificationPermissionBannerActionText),
        )
    }
}
