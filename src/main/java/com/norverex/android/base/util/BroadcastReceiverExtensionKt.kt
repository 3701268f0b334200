/*
 * Runs suspending work from a broadcast receiver while keeping the broadcast pending until that
 * work ends.
 */
package com.norverex.android.base.util

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BroadcastReceiver.runAsync(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        coroutineScope: CoroutineScope = GlobalScope,
        block: suspend () -> Unit
) {
    val result = goAsync()
    coroutineScope.launch(dispatcher) {
        try {
            block()
        } finally {
            // Called in finally so the pending result is released even if the block throws.
            result.finish()
        }
    }
}
