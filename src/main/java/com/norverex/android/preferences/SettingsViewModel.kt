/*
 * Declares a refreshable settings contract with its state as an untyped StateFlow and an animation
 * toggle.
 */
package com.norverex.android.preferences

import com.norverex.android.base.util.Refreshable
import kotlinx.coroutines.flow.StateFlow

interface SettingsViewModel : Refreshable {

    val state: StateFlow<Any>

    fun setAnimated(animated: Boolean)

}
