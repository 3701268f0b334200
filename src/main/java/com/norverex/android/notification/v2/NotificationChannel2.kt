/*
 * Describes each of the app's notification channels as a Kotlin object and turns it into an
 * Android NotificationChannel. The subclasses only pass constructor values.
 * createNotificationChannel combines those values with a context to resolve the name and the
 * sound. The companion picks a chat's message channel, and NotificationBuilder reads that
 * channel's id, icon and colour.
 */
package com.norverex.android.notification.v2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.notification.NorverexSound

/**
 * One of the app's notification channels: its id, its group, its name, the small icon and colour
 * of its notifications, and the sound, vibration and light Android gives them. A notification
 * [priority] maps onto the channel importance of the same rank (PRIORITY_DEFAULT is
 * IMPORTANCE_DEFAULT). A channel with no [language] keeps the system's notification sound.
 */
abstract class NotificationChannel2(
    val id: String,
    private val group: ChannelGroup,
    @param:StringRes private val nameResId: Int,
    iconResId: Int,
    priority: Int = NotificationCompat.PRIORITY_DEFAULT,
    private val importance: Int = NotificationManager.IMPORTANCE_DEFAULT + priority,
    private val language: NorverexSound? = null,
    private val shouldVibrate: Boolean = true,
    ledColor: LedColor,
) {
    val icon: Int = iconResId
    val color: LedColor = ledColor
    /**
     * Every channel uses the same private lock-screen visibility, and no constructor argument
     * changes it.
     */
    val visibility: Int = NotificationCompat.VISIBILITY_PRIVATE

    fun createNotificationChannel(context: Context): NotificationChannel =
        NotificationChannel(id, context.getString(nameResId), importance).apply {
            group = this@NotificationChannel2.group.id
            language?.let {
                // Notification usage in the audio attributes routes the custom sound through the
                // notification stream.
                setSound(it.getPlayableUri(context), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            }
            // Vibration and lights are set on the object before it is registered, because Android
            // keeps a channel's behaviour once the channel exists.
            enableVibration(shouldVibrate)
            enableLights(true)
            // The LED uses the same ARGB value that NotificationBuilder passes as the notification
            // colour.
            lightColor = color.value
        }

    /** The app's other channels, in the Others group. */
    data object GeneralChannel : NotificationChannel2("com.norverex.notification.general", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_general, ResourceIds2.b3, ledColor = LedColor.Purple)
    /**
     * These Others-group channels differ from GeneralChannel only in id and name. Each keeps
     * default priority, vibration and the purple LED.
     */
    data object AlertsChannel : NotificationChannel2("com.norverex.notification.alerts", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_alerts, ResourceIds2.b3, ledColor = LedColor.Purple)
    data object UpdatesChannel : NotificationChannel2("com.norverex.notification.updates", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_updates, ResourceIds2.b3, ledColor = LedColor.Purple)
    data object ActivityChannel : NotificationChannel2("com.norverex.notification.activity", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_activity, ResourceIds2.b3, ledColor = LedColor.Purple)
    data object SocialChannel : NotificationChannel2("com.norverex.notification.social", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_social, ResourceIds2.b3, ledColor = LedColor.Purple)
    data object SystemChannel : NotificationChannel2("com.norverex.notification.system", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_system, ResourceIds2.b3, ledColor = LedColor.Purple)

    /** The channels of the announcements, server notifications, event reminders, media playback and the background service (NotificationHelper). */
    data object Announcement : NotificationChannel2("com.norverex.notification.announcement", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_announcement, ResourceIds2.b3, ledColor = LedColor.Purple)
    data object Server : NotificationChannel2("com.norverex.notification.server", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_server, ResourceIds2.b3, ledColor = LedColor.Purple)
    data object Events : NotificationChannel2("com.norverex.notification.events", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_events, ResourceIds2.b3, ledColor = LedColor.Purple)
    /**
     * PRIORITY_LOW is -1, so the importance is IMPORTANCE_DEFAULT (3) minus 1, which is 2, the
     * value of IMPORTANCE_LOW.
     */
    data object Media : NotificationChannel2("com.norverex.notification.media", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_media, ResourceIds2.b3, NotificationCompat.PRIORITY_LOW, shouldVibrate = false, ledColor = LedColor.Neutral)
    /**
     * PRIORITY_MIN is -2, so the importance is 3 minus 2, which is 1, the value of IMPORTANCE_MIN.
     * Like Media, this channel does not vibrate and uses the neutral LED.
     */
    data object Service : NotificationChannel2("com.norverex.notification.service", ChannelGroup.OthersChannelGroup, StringResources.notification_channel_service, ResourceIds2.b3, NotificationCompat.PRIORITY_MIN, shouldVibrate = false, ledColor = LedColor.Neutral)

    /**
     * The colours are ARGB. The full alpha byte pushes these literals past the Int range, so
     * Kotlin types them as Long, and toInt() keeps the bit pattern as a negative Int.
     */
    enum class LedColor(val value: Int) {
        Purple(0xFF9C27B0.toInt()),
        Neutral(0xFF9E9E9E.toInt())
    }

    companion object {
        /** Group chats post on the group message channel, private chats on the private one. */
        fun forContactable(identifier: ContactableIdentifier): NotificationChannel2 =
            if (identifier.isGroup) MessageGroupChannel else PrivateMessageChannel

        /**
         * Returns the same result as forContactable. Despite the name, it returns the channel
         * object, and callers read the id from it.
         */
        fun getNotificationChannelId(identifier: ContactableIdentifier): NotificationChannel2 = forContactable(identifier)
    }
}
