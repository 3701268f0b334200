package v6

import android.content.Intent

/** Handles a broadcast that one of the app's notifications sent back ([NotificationAction]). */
interface IntentProcessor {
    suspend fun process(intent: Intent)
}
