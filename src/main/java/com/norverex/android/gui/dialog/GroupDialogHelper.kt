/*
 * Keeps a group's web link in the application's preferences: openGroupLink builds and saves it,
 * and clearStorage clears it.
 */
package com.norverex.android.gui.dialog

import android.app.Activity
import com.norverex.android.NorverexApplication
import com.norverex.android.base.profiles.Group
import com.norverex.android.util.DeepLinkRouter

object GroupDialogHelper {
    /**
     * Does nothing if the application is not a NorverexApplication.
     */
    @JvmStatic
    fun clearStorage(activity: Activity) {
        (activity.application as? NorverexApplication)?.norverexPreferences?.clearWebUiLinkData()
    }

    @JvmStatic
    fun openGroupLink(activity: Activity, wolfUrl: DeepLinkRouter, groupId: Long) {
        // A groupId of -1 saves nothing, and neither does an application that is not a
        // NorverexApplication.
        if (groupId != -1L) {
            val preferences = (activity.application as? NorverexApplication)?.norverexPreferences
            if (preferences != null) {
                // The group is built from its id alone, with an empty name, and the router builds
                // the link from it.
                val group = Group(groupId, "")
                val groupLinkData = wolfUrl.buildGroupUrl(group, true)
                preferences.saveWebUiLinkData(groupLinkData)
            }
        }
    }

}
