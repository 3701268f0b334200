/*
 * Registers a multiple-permission request launcher on a fragment and wraps it in a
 * PermissionRequester for one action id. The result callback reports true only when every
 * requested permission was granted, or when the result map is empty.
 */
package com.norverex.android.util

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * registerForActivityResult must run before the fragment is created, so call this during
 * initialization or onCreate.
 */
fun Fragment.registerPermissionLauncher(
    actionId: Int, onComplete: (Boolean) -> Unit
): PermissionRequester {
    val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { values ->
        onPermissionResult(onComplete, values)
    }
    return PermissionRequester(this, launcher, actionId, onComplete)
}


private fun onPermissionResult(
    onComplete: (Boolean) -> Unit, map: Map<String, Boolean>
) {

    // An empty result map counts as granted. Otherwise a single denied entry makes the result
    // false.
    val invokeWith = if (map.isEmpty()) {
        true
    } else {
        var allGranted = true
        for (entry in map) {
            if (!entry.value) {
                allGranted = false
                break
            }
        }
        allGranted
    }

    onComplete(invokeWith)
}
