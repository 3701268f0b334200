/*
 * Receives notification broadcasts and hands each intent to IntentProcessor on ioDispatcher. The
 * receiver registers itself through NotificationReceiverRegistry as soon as it is constructed, so
 * creating an instance is enough to start receiving.
 */
package com.norverex.android.notification.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norverex.android.base.util.runAsync
import kotlinx.coroutines.CoroutineDispatcher
import v6.IntentProcessor
import v6.NotificationReceiverRegistry

class AndroidNotificationBroadcastReceiver(
    context: Context,
    private val intentProcessorInteractor: IntentProcessor,
    private val ioDispatcher: CoroutineDispatcher
) : BroadcastReceiver() {

    init {
        NotificationReceiverRegistry.register(context, this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The processing is launched through runAsync on ioDispatcher rather than done inline on
        // the onReceive callback.
        runAsync(ioDispatcher) {
            intentProcessorInteractor.process(intent)
        }
    }
}
