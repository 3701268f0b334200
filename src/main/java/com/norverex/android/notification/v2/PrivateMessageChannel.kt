/*
 * Declares the channel for one-to-one message notifications in the Notifications group. It uses
 * high importance, Language.FLUTTER and a purple LED, and leaves vibration and priority at the
 * NotificationChannel2 defaults.
 */
package com.norverex.android.notification.v2

import android.app.NotificationManager
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.notification.NorverexSound as Language

data object PrivateMessageChannel : NotificationChannel2(
    "com.norverex.notification.message.private",
    ChannelGroup.NotificationsChannelGroup,
    StringResources.Ra,
    iconResId = ResourceIds2.b3,
    importance = NotificationManager.IMPORTANCE_HIGH,
    language = Language.FLUTTER,
    ledColor = NotificationChannel2.LedColor.Purple
) {
    override fun toString(): String = "Messages"
}
