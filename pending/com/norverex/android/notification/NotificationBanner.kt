package com.norverex.android.notification

import androidx.lifecycle.j0_2
import com.norverex.android.util.PermissionUtils
import kotlinx.coroutines.flow.m0_2

/**
 * Text, visibility and actions of the notification permission banner.
 */
interface NotificationBanner {
    val bannerTitle: j0_2<String>
    val bannerBody: j0_2<String>
    val bannerAction: j0_2<String>
    val isVisible: m0_2<Boolean>

    fun setListener(listener: PermissionUtils.PermissionState)
    fun onDismiss()
    fun hideBanner()
}
