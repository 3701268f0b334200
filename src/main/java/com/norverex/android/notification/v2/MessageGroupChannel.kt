/*
 * Declares the channel for group-chat message notifications in the Notifications group, with
 * priority 0, Language.POP, no vibration and a purple LED.
 */
package com.norverex.android.notification.v2

import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.notification.NorverexSound as Language

data object MessageGroupChannel : NotificationChannel2(
    "com.norverex.notification.message.group",
    ChannelGroup.NotificationsChannelGroup,
    StringResources.Pa,
    iconResId = ResourceIds2.b3,
    priority = 0,
    language = Language.POP,
    shouldVibrate = false,
    ledColor = NotificationChannel2.LedColor.Purple
) {
    /**
     * Returns the same label as PrivateMessageChannel, so toString alone cannot tell the two
     * apart.
     */
    override fun toString(): String = "Messages"
}
