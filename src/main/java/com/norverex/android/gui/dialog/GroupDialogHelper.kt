package com.norverex.android.gui.dialog

import android.app.Activity

/**
 * Temporary placeholder of pending/.../GroupDialogHelper.kt (it reads the application's
 * `NorverexPreferences`, pending until the Dagger graph (P18) gives the application its preferences),
 * for the sign-in screen's back press: no web link is stored yet, so there is nothing to clear;
 * deleted when the real file comes in.
 */
object GroupDialogHelper {
    @JvmStatic
    fun clearStorage(activity: Activity) = Unit
}
