/*
 * Declares the contract for a dialog queue: states are enqueued or removed, a listener receives
 * Dialog2 values, and the current one is exposed as a nullable StateFlow.
 */
package com.norverex.android.dialogqueue

import com.norverex.android.base.util.Refreshable
import kotlinx.coroutines.flow.StateFlow

interface DialogQueueController : Refreshable {

    fun setListener(listener: (Dialog2) -> Unit)

    fun remove(dialogClass: Class<*>, force: Boolean = false)

    fun onDialogShown()

    fun setCallback(callback: DialogScreen)

    fun dismiss()

    fun clear()

    val events: StateFlow<Dialog2?>

    fun handleEvent(event: Dialog2)

    fun enqueue(state: DialogQueueState)

    fun removeState(state: DialogQueueState)
}
