/*
 * Contract for the notification permission banner: event streams for its title, body and action, a
 * visibility state, a permission-state listener, and dismiss and hide calls.
 */
package com.norverex.android.notification

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.PermissionUtils
import kotlinx.coroutines.flow.StateFlow

interface NotificationBanner {
    val bannerTitle: LiveData<UnitEvent>
    val bannerBody: LiveData<UnitEvent>
    val bannerAction: LiveData<UnitEvent>
    val isVisible: StateFlow<Boolean>

    fun setListener(listener: PermissionUtils.PermissionState)
    fun onDismiss()
    fun hideBanner()
}
