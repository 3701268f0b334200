/*
 * Drives navigation through the personalization flow, starting at the personalization route.
 * onPermissionStateChanged records whether the permission can still be asked. onLaunchChecked
 * reads that flag first, so the permission state should be reported before the launch check. A
 * passed check moves to the group category route, while a failed check or a dismissal emits an
 * event instead. The init block watches route and calls finishView on analytics when the route
 * becomes group category.
 */
package com.norverex.android.personalization.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.InfoSheetCallbacks
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.navigation.GroupCategoryNavigationRoute
import com.norverex.android.navigation.PermissionUpsellNavigationRoute
import com.norverex.android.navigation.PersonalizationNavigationRoute
import com.norverex.android.util.PermissionUtils
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PersonalizationNavViewModelImpl(
    private val analytics: InfoSheetCallbacks,
) : ViewModel(), PersonalizationNavViewModel {

    /**
     * True when the last reported state was REQUESTABLE or UNKNOWN; false until any state is
     * reported.
     */
    private var permissionRequestable = false

    // region Events
    private val mutableEvents = MutableSharedFlow<UnitEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val events: SharedFlow<UnitEvent> = mutableEvents.asSharedFlow()
    // endregion

    override val route = MutableStateFlow<String>(PersonalizationNavigationRoute.route)

    override fun onLaunchChecked(checked: Boolean) {
        // The flag takes precedence over checked: with it set, even checked=false leads to the
        // permission upsell route.
        if (permissionRequestable) {
            route.value = PermissionUpsellNavigationRoute.route
        } else if (checked) {
            route.value = GroupCategoryNavigationRoute.route
        } else {
            mutableEvents.tryEmit(UnitEvent())
        }
    }

    override fun onPermissionStateChanged(permissionState: PermissionUtils.PermissionState) {
        permissionRequestable = permissionState == PermissionUtils.PermissionState.REQUESTABLE ||
                permissionState == PermissionUtils.PermissionState.UNKNOWN
    }

    override fun onAccountChecked(checked: Boolean) {
        if (checked) {
            route.value = GroupCategoryNavigationRoute.route
        } else {
            mutableEvents.tryEmit(UnitEvent())
        }
    }

    override fun onDismiss() {
        mutableEvents.tryEmit(UnitEvent())
    }

    init {
        // A StateFlow delivers its current value first and skips equal consecutive values, so
        // finishView runs once per change into the group category route; collection ends when
        // viewModelScope is cancelled.
        route.onEach { route ->
            if (route == GroupCategoryNavigationRoute.route) {
                analytics.finishView()
            }
        }.launchIn(viewModelScope)
    }

}
