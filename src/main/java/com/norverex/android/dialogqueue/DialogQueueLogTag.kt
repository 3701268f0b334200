/*
 * Holds this package's log tag, the simple name of DialogQueueMarker.
 */
package com.norverex.android.dialogqueue

internal object DialogQueueLogTag {
    val TAG = DialogQueueMarker::class.java.simpleName
}
