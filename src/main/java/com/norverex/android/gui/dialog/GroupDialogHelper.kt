package com.norverex.android.gui.dialog

import android.app.Activity
import com.norverex.android.util.DeepLinkRouter

/**
 * Temporary placeholder of pending/.../GroupDialogHelper.kt (it reads the application's
 * `NorverexPreferences`, pending until the Dagger graph (P18) gives the application its preferences),
 * for the sign-in screen's back press: no web link is stored yet, so there is nothing to clear;
 * deleted when the real file comes in.
 */
object GroupDialogHelper {
    @JvmStatic
    fun clearStorage(activity: Activity) = Unit

    /** The group profile's link kept for after sign-in: kept in the same preferences, so nothing is stored yet either. */
    @JvmStatic
    fun openGroupLink(activity: Activity, wolfUrl: DeepLinkRouter, groupId: Long) = Unit
}
