/*
 * Declares the personalization flow navigator: the current route as string state, one-shot events,
 * and callbacks for the launch check, permission state, account check and dismissal.
 */
package com.norverex.android.personalization.presentation

import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.PermissionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface PersonalizationNavViewModel {

    val route: StateFlow<String>

    val events: Flow<UnitEvent>

    fun onLaunchChecked(checked: Boolean)

    fun onPermissionStateChanged(permissionState: PermissionUtils.PermissionState)

    fun onAccountChecked(checked: Boolean)

    fun onDismiss()

}
