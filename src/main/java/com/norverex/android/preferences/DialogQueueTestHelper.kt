package com.norverex.android.preferences

import android.content.Context
import com.norverex.android.dialogqueue.DialogQueueController

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/DialogQueueTestHelper.kt
 * (GUIDE §3): only `show`, which the debug settings page's dialog queue row calls; it shows nothing
 * yet (the real picker waits on its layout and sample entries). The commit that brings the real file
 * in deletes it.
 */
object DialogQueueTestHelper {
    @JvmStatic
    fun show(context: Context, dialogQueue: DialogQueueController) {
    }
}
