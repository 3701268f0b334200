/*
 * Supplies the interactor's simple class name as its log tag.
 */
package com.norverex.android.dialogqueue

internal object ServerNotificationLogTag {
    val TAG = ServerNotificationDialogInteractor::class.java.simpleName
}
