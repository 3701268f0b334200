/*
 * Declares the permissions screen's contract: two separate one-shot streams plus actions for
 * denial, continuing and requesting.
 */
package com.norverex.android.personalization.presentation

import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow

interface PermissionsViewModel {

    val events: Flow<UnitEvent>

    val requests: Flow<UnitEvent>

    fun onPermissionDenied()

    fun onContinue()

    fun requestPermission()

}
