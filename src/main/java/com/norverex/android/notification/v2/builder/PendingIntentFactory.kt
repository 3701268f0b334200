package com.norverex.android.notification.v2.builder

import android.app.PendingIntent
import com.norverex.android.base.model.ContactableIdentifier

/**
 * Builds the PendingIntents that notification taps launch.
 */
interface PendingIntentFactory {

    fun getContentIntent(contactableIdentifier: ContactableIdentifier): PendingIntent
    fun getMainIntent(): PendingIntent
}
