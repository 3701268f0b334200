/*
 * Shared log tag for the queue, taken from DialogQueueController's simple class name.
 */
package com.norverex.android.dialogqueue

internal object DialogQueueLog {
    val TAG = DialogQueueController::class.java.simpleName
}
