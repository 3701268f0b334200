package v6

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/** Registers a receiver for the actions the app's notifications send back ([NotificationAction]); the app's own pending intents send them. */
object NotificationReceiverRegistry {
    fun register(context: Context, receiver: BroadcastReceiver) {
        val filter = IntentFilter().apply { NotificationAction.entries.forEach { addAction(it.id) } }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
