/*
 * Decides, for one action id, whether to report success at once, show the permission dialog or
 * launch the system request. The permissions come from PermissionUtils.getPermissionsFor. A stored
 * denial flag in the activity's private preferences routes to PermissionUtils.showPermissionDialog
 * and a false result instead of asking again.
 */
package com.norverex.android.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

class PermissionRequester internal constructor(
    private val fragment: Fragment,
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val actionId: Int,
    private val onComplete: (Boolean) -> Unit
) {
    fun requestIfNeeded() {
        // When the fragment has no activity it returns without calling onComplete.
        val activity = fragment.activity ?: return
        // Throws if PermissionUtils has no permissions for this action id.
        val rationale = PermissionUtils.getPermissionsFor(actionId)!!
        val hasPermission = rationale.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!hasPermission) {
            // The key includes actionId, so each action has its own denial flag. This class only
            // reads the flag.
            if (activity.getPreferences(Context.MODE_PRIVATE).getBoolean(
                    "DENIED_PERMISSION_PREFERENCE$actionId", false
                )
            ) {
                PermissionUtils.showPermissionDialog(activity, actionId)
                onComplete(false)
            } else {
                launcher.launch(rationale)
            }
        } else {
            onComplete(true)
        }
    }
}
