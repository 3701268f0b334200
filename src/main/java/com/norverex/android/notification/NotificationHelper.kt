/*
 * Builds and posts the app's notifications: news-feed announcements and server notifications,
 * event reminders, and media, connection, remaining-items and service notifications that are
 * returned to the caller instead of posted. All persistent state lives in one private
 * SharedPreferences file: two rolling notification-id counters, a JSON list of displayed
 * announcements, and the time of the last alerting announcement. Construction deletes a fixed set
 * of legacy channels and calls the repository's clearAll. For a news-feed push,
 * showNewsFeedNotification takes the next id, decides whether to alert, records the announcement,
 * builds a style that may block while fetching an image, attaches a click intent and posts the
 * result.
 */
package com.norverex.android.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.media.app.NotificationCompat.MediaStyle
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.android.R
import com.norverex.android.ThemeResourceIds
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter
import com.norverex.android.notification.v2.NotificationChannel2
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.android.notification.workers.minutesToStart
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.GlideHelper
import com.norverex.common.Logger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import app.newsfeed.NewsFeedPush
import app.newsfeed.PresentationType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends ContextWrapper so getString, resources and getSharedPreferences resolve against the
 * given context. The NotificationRepository is used only for the channel-enabled check and the
 * clearAll call at construction.
 */
class NotificationHelper(
    context: Context,
    private val androidNotificationManager: NotificationRepository
) : ContextWrapper(context) {
    /**
     * Holds the constructor context and is used only to format event start times in
     * showEventNotification.
     */
    private val appContext: Context = context
    /**
     * The as? cast yields null instead of throwing. Every use goes through ?., so with a null
     * manager all posting and cancelling is silently skipped after init logs the fatal message.
     */
    private val systemNotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    /**
     * Holds the id counters, displayed announcements, last-shown stamp and shown-chats key.
     * clearAll wipes the whole file, not only the keys named here.
     */
    private val preferences: SharedPreferences =
        getSharedPreferences("com.norverex.notification", Context.MODE_PRIVATE)

    /**
     * Read on every access instead of cached, so once the key is removed the getter falls back to
     * INITIAL_ANNOUNCEMENT_ID. The next announcement id is then -1,099,999,999.
     */
    private val announcementId: Int
        get() = preferences.getInt("com.norverex.notification._internal.announcement_id", INITIAL_ANNOUNCEMENT_ID)

    /**
     * Same pattern as announcementId. After a reset, the first event notification id is
     * EVENT_ID_START + 1 = -299,999,999.
     */
    private val eventNotificationId: Int
        get() = preferences.getInt("com.norverex.notification._internal.event_notification_id", EVENT_ID_START)

    /**
     * An inner class so it can reach the outer preferences. It removes only the shown-chats key
     * and leaves the counters and announcement list untouched.
     */
    inner class ShownChatsCleaner {
        suspend fun clearShownChats() {
            preferences.edit().remove("com.norverex.notification._internal.shown.chats").apply()
        }
    }

    /**
     * Checks the announcement channel only. The server, events, media and service channels are not
     * consulted.
     */
    val isChannelEnabled: Boolean
        get() = androidNotificationManager.isChannelEnabled(NotificationChannel2.Announcement)

    /**
     * Logging the null manager does not abort construction. The helper still works as a builder of
     * Notification objects, but nothing gets posted.
     */
    init {
        if (systemNotificationManager == null) {
            Logger.fatal(TAG, "NotificationManager is null")
        }
        deleteLegacyChannels()
        androidNotificationManager.clearAll()
    }

    @Synchronized
    private fun nextAnnouncementId(): Int {
        val id = announcementId + 1
        preferences.edit()
            .putInt("com.norverex.notification._internal.announcement_id", id)
            .apply()
        return id
    }

    /**
     * Works like nextAnnouncementId on the event counter. Because the two counters start
     * 800,000,000 apart, announcement and event ids do not collide in normal use.
     */
    @Synchronized
    private fun nextEventNotificationId(): Int {
        val id = eventNotificationId + 1
        preferences.edit()
            .putInt("com.norverex.notification._internal.event_notification_id", id)
            .apply()
        return id
    }

    /**
     * Removing the key rather than writing a value lets the getter's default restore the starting
     * constant.
     */
    private fun clearAnnouncementId() {
        preferences.edit().remove("com.norverex.notification._internal.announcement_id").apply()
    }

    private fun clearEventNotificationId() {
        preferences.edit().remove("com.norverex.notification._internal.event_notification_id").apply()
    }

    /**
     * Maps a channel id to its LED colour. Ids that are not listed, such as SERVICE, fall through
     * to the Neutral colour.
     */
    private fun getNotificationColour(channelId: String): Int {
        return when (channelId) {
            ANNOUNCEMENT -> NotificationChannel2.Announcement.color.value
            SERVER -> NotificationChannel2.Server.color.value
            EVENTS -> NotificationChannel2.Events.color.value
            MEDIA -> NotificationChannel2.Media.color.value
            else -> NotificationChannel2.LedColor.Neutral.value
        }
    }

    /**
     * A record of one posted announcement, kept in preferences as a JSON array entry. Equality and
     * hashing cover all three fields, so two records with the same id but different text are not
     * equal.
     */
    private class DisplayedAnnouncement(
        val id: Long,
        val title: String,
        val content: String?
    ) {
        /**
         * Gson writes the fields by name (id, title, content) and leaves out a null content. The
         * result is wrapped in a JSONObject so it can be put into the org.json array used by
         * saveDisplayedAnnouncements.
         */
        fun toJson(): JSONObject {
            val gson = Gson()
            val json = gson.toJson(this)
            return JSONObject(json)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DisplayedAnnouncement) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (content != other.content) return false

            return true
        }

        /**
         * Consistent with equals, using the usual 31-multiplier combination. A null content
         * contributes 0.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DisplayedAnnouncementNotification(id=$id, title=$title, content=$content)"
        }

        companion object DisplayedAnnouncementFactory {
            /**
             * Only JsonSyntaxException failures are logged and turned into null. Any other exception reaches the
             * caller.
             */
            fun fromJson(jsonObject: JSONObject): DisplayedAnnouncement? {
                // The org.json object is turned back into a string because Gson parses text, not
                // JSONObject instances.
                val json = jsonObject.toString()
                return try {
                    Gson().fromJson(json, DisplayedAnnouncement::class.java)
                } catch (e: JsonSyntaxException) {
                    Logger.error(
                        "DisplayedAnnouncementNotification.fromJson()",
                        "Failed to deserialise DisplayedAnnouncementNotification from $json",
                        e
                    )
                    null
                }
            }
        }
    }

    /**
     * Decodes the theme's app icon from resources on every call, with no caching between
     * notifications.
     */
    private fun loadLargeIcon(): Bitmap {
        return BitmapFactory.decodeResource(resources, ThemeResourceIds.appIcon)
    }

    /**
     * Throttles alerts. The method returns true if the last stamp is less than 5000 ms old.
     * Otherwise it stamps now and returns false. A throttled call does not move the stamp, so the
     * window runs from the last non-throttled call. For example, with stamps at t=0, 3 s and 6 s,
     * the calls return false, true and false.
     */
    @Synchronized
    private fun isRecentlyShown(): Boolean {
        val lastShown = preferences.getLong(LAST_NOTIFICATION_TIME, 0L)
        val now = System.currentTimeMillis()
        return if ((now - lastShown) < 5000L) {
            true
        } else {
            preferences.edit()
                .putLong(LAST_NOTIFICATION_TIME, now)
                .apply()
            false
        }
    }

    /**
     * Entries that Gson rejects are dropped one by one. A stored string that is not a valid JSON
     * array makes the JSONArray constructor throw JSONException to the caller. A missing key gives
     * an empty list.
     */
    private fun loadDisplayedAnnouncements(): List<DisplayedAnnouncement> {
        val announcements = ArrayList<DisplayedAnnouncement>()
        val jsonString = preferences.getString(ANNOUNCEMENTS_SHOWN, null)
        if (jsonString != null) {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val announcement = DisplayedAnnouncement.fromJson(jsonObject)
                if (announcement != null) {
                    announcements.add(announcement)
                }
            }
        }
        return announcements
    }

    /**
     * Replaces the whole stored array with the given list instead of merging into it.
     */
    private fun saveDisplayedAnnouncements(list: List<DisplayedAnnouncement>) {
        val jsonArray = JSONArray()
        for (announcement in list) {
            jsonArray.put(announcement.toJson())
        }
        preferences.edit().putString(ANNOUNCEMENTS_SHOWN, jsonArray.toString()).apply()
    }

    /**
     * Common base for every notification here: the channel colour, the app name as title and the
     * default small icon. Callers override the title and icon where needed.
     */
    private fun createBaseNotificationBuilder(channelId: String): NotificationCompat.Builder {
        return NotificationCompat
            .Builder(baseContext, channelId)
            .setColor(getNotificationColour(channelId))
            .setContentTitle(getString(R.string.appName))
            .setSmallIcon(R.drawable.icNotification)
    }

    fun cancelNotification(notificationId: Int) = systemNotificationManager?.cancel(notificationId)

    /**
     * @param channelId The id of the channel whose notifications are cancelled
     */
    private fun cancelNotificationsByChannelId(channelId: String) {
        // activeNotifications lists only this app's notifications that are currently shown. Each
        // one whose channel matches is cancelled by its own id.
        systemNotificationManager?.let {
            it.activeNotifications?.forEach { item ->
                if (item.notification.channelId == channelId) cancelNotification(item.id)
            }
        }
    }

    /**
     * @param groupName The group key of the notifications to cancel
     */
    private fun cancelNotificationsByGroupName(groupName: String) {
        systemNotificationManager?.let {
            it.activeNotifications?.forEach { item ->
                if (item.notification.group == groupName) cancelNotification(item.id)
            }
        }
    }

    /**
     * Both sides are scaled by 1000 to microseconds, which does not change the comparison. A push
     * created 6 days ago passes. One created 8 days ago fails. Exactly 7 days passes because of
     * >=.
     */
    private fun isWithinWeek(notificationData: NewsFeedPush): Boolean {
        val notificationCreatedMicros = ((notificationData.createdAt.toEpochMilli()) * 1000L)
        val cutoffMicros = (System.currentTimeMillis() - (7 * MILLISECONDS_IN_DAY)) * 1000L
        return notificationCreatedMicros >= cutoffMicros
    }

    /**
     * Taps go to NotificationClickInterceptorActivity with the target URI, analytics id and
     * notification id as extras, rather than straight to the link.
     */
    private fun applyContentIntent(
        builder: NotificationCompat.Builder,
        uri: Uri,
        analyticsId: Long,
        notificationId: Long
    ) {

        val intent = Intent(applicationContext, NotificationClickInterceptorActivity::class.java)
        intent.putExtra("extraUri", uri)
        intent.putExtra("extraAnalyticsId", analyticsId)
        intent.putExtra("extraNotificationId", notificationId)

        // The request code is the low 32 bits of notificationId. With FLAG_UPDATE_CURRENT, a later
        // intent with the same request code replaces the extras of an earlier one.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, notificationId.toInt(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
    }

    private fun addDisplayedAnnouncement(announcement: DisplayedAnnouncement) {
        // Drops any stored entry with the same id and appends the new one. The list therefore
        // holds at most one record per id, with the newest last.
        val announcements = loadDisplayedAnnouncements().filterNot { it.id == announcement.id }.toMutableList()
        announcements.add(announcement)
        saveDisplayedAnnouncements(announcements)
    }

    private fun clearDisplayedAnnouncements() {
        preferences.edit().remove(ANNOUNCEMENTS_SHOWN).apply()
    }

    /**
     * Cancels posted announcements and events first, then clears the whole preferences file. The
     * clear also removes the last-shown stamp and the shown-chats key.
     */
    fun clearAll() {
        clearAnnouncements()
        clearEventNotifications()
        preferences.edit().clear().apply()
    }

    /**
     * Cancelling by group as well as by channel also removes server notifications. They are posted
     * on the SERVER channel but share ANNOUNCEMENTS_GROUP.
     */
    fun clearAnnouncements() {
        clearDisplayedAnnouncements()
        cancelNotificationsByChannelId(ANNOUNCEMENT)
        cancelNotificationsByGroupName(ANNOUNCEMENTS_GROUP)
        clearAnnouncementId()
    }

    /**
     * Private and reached only through clearAll. Event ids restart from EVENT_ID_START afterwards.
     */
    private fun clearEventNotifications() {
        cancelNotificationsByChannelId(EVENTS)
        cancelNotificationsByGroupName(EVENTS_GROUP)
        clearEventNotificationId()
    }

    fun showAnnouncement(notificationData: NewsFeedPush) {
        showNewsFeedNotification(notificationData, ANNOUNCEMENT)
    }

    fun showServerNotification(notificationData: NewsFeedPush) {
        showNewsFeedNotification(notificationData, SERVER)
    }

    /**
     * The id is taken before any check, so every call uses a fresh id even when the notification
     * will not alert. A push that is older than a week, or that arrives within 5 s of the last
     * alerting one, is still shown but without sound or vibration.
     */
    private fun showNewsFeedNotification(notificationData: NewsFeedPush, channelId: String) {
        val id = nextAnnouncementId()
        val recentlyShown = isRecentlyShown()
        val isNotificationOld = !isWithinWeek(notificationData)
        val alertOnce = recentlyShown || isNotificationOld // Prevents sound and vibration if recently shown

        val title = notificationData.title
        val content = notificationData.body
        // A null title is stored as an empty string in the record, while the notification itself
        // receives the null title.
        addDisplayedAnnouncement(DisplayedAnnouncement(notificationData.id, title ?: "", content))

        val expiryMs = notificationData.millisUntilExpiry
        Logger.debug("ServerNotification", "Notification has ${expiryMs}ms remaining")

        // This can block for up to 10 s in fetchImage when the push has an image. Calling from the
        // main thread would make the wait run the full timeout, because the posted Glide load
        // cannot run until the main thread is free.
        val bigStyle = buildNotificationStyle(notificationData)

        val builder = createBaseNotificationBuilder(
            channelId = channelId
        )
            .setGroup(ANNOUNCEMENTS_GROUP)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.icNotificationAnnouncement)
            .setLargeIcon(loadLargeIcon())
            .setOngoing(false)
            .setAutoCancel(true)
            .setTimeoutAfter(expiryMs)
            .setStyle(bigStyle)
            .setOnlyAlertOnce(alertOnce)
            .extend(NotificationCompat.WearableExtender())
        // When not alerting, GROUP_ALERT_SUMMARY keeps this child notification silent within the
        // group.
        builder.setGroupAlertBehavior(
            if (!alertOnce) NotificationCompat.GROUP_ALERT_CHILDREN else NotificationCompat.GROUP_ALERT_SUMMARY
        )

        applyContentIntent(builder, resolveUri(notificationData.linkUrl), notificationData.analyticsId, notificationData.id)

        systemNotificationManager?.notify(id, builder.build())
    }

    private fun resolveUri(stringUrl: String?): Uri {
        return if (stringUrl == null || stringUrl.isBlank()) {
            "${applicationContext.getString(R.string.appScheme)}://${applicationContext.getString(R.string.mainHostName)}".toUri()
        } else {
            stringUrl.toUri()
        }
    }

    /**
     * Deletes the Legacy Notification Channels ids
     */
    private fun deleteLegacyChannels() {
        systemNotificationManager?.deleteNotificationChannel("Chat")
        systemNotificationManager?.deleteNotificationChannel("PM")
        systemNotificationManager?.deleteNotificationChannel("Message Grouping")
        systemNotificationManager?.deleteNotificationChannel("Error")
        systemNotificationManager?.deleteNotificationChannel("News")
        systemNotificationManager?.deleteNotificationChannel("Status")
        systemNotificationManager?.deleteNotificationChannel("Marketing Push")
        systemNotificationManager?.deleteNotificationChannel("Message Upload")
    }

    /**
     * Blocking function - Loads the image requested, or a placeholder image if the requested image fails to load.
     * @param uri URI of the image to load
     * @return a bitmap image. Loaded from the given [uri], or a placeholder Bitmap if [uri] load failed.
     */
    private fun fetchImage(uri: String): Bitmap {
        // The queue hands the bitmap from Glide's main-thread callback to the waiting calling
        // thread.
        val queue = LinkedBlockingQueue<Bitmap>()
        // flag to be set if [uri] fails to load.
        var failed = false

        val target = object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                // A cleared load is treated as a failure, so the waiting thread gets the
                // placeholder instead of blocking until the timeout.
                onLoadFailed(placeholder) // Trigger the failed callback & return the error placeholder
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                queue.put(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                failed = true // So we know not to print as much info later
                // A placeholder is always queued on failure so that poll returns immediately.
                queue.put(loadPlaceholderBitmap())
            }
        }

        // Glide is called on the main thread with the base context
        Handler(Looper.getMainLooper()).post {
            // Glide's into() has to run on the main thread, which is why the request is posted to
            // the main looper instead of made here.
            GlideHelper.getGlideForContext(baseContext)
                .asBitmap()
                .load(uri)
                .into(target)
        }

        // Once the image is ready, retrieve it from the [queue]
        val bitmap = queue.poll(10, TimeUnit.SECONDS)

        // On timeout the method logs and returns the shared 1x1 placeholder, so callers always get
        // a bitmap.
        return bitmap ?: run {
            // If [bitmap] is null, then the uri failed to load, and/or Glide.into() is missing a .error() call.
            Logger.fatal(TAG, "fetchImage timeout, onResourceReady() was not called.")
            Logger.trace(
                TAG,
                "Image failed to load" + if (!failed) {
                    ", onLoadFailed was not called. The Glide request is probably without .error()." +
                        " This thread was blocked and waiting for a Bitmap."
                } else {
                    ""
                }
            )
            loadPlaceholderBitmap() // Return a 1x1 placeholder
        }
    }

    /**
     * With an image, Banner shows it as the expanded picture and Alert shows it only as the
     * expanded large icon. Both use the body as summary text. Without an image, the body is shown
     * as expandable text.
     */
    private fun buildNotificationStyle(notificationData: NewsFeedPush): NotificationCompat.Style {
        return if (notificationData.imageUrl != null) {
            when (notificationData.presentationType) {
                PresentationType.Banner -> NotificationCompat.BigPictureStyle()
                    .bigPicture(fetchImage(notificationData.imageUrl!!))
                    .setSummaryText(notificationData.body)
                PresentationType.Alert -> NotificationCompat
                    .BigPictureStyle()
                    .bigLargeIcon(fetchImage(notificationData.imageUrl!!))
                    .setSummaryText(notificationData.body)
            }
        } else {
            NotificationCompat.BigTextStyle()
                .bigText(notificationData.body)
        }
    }

    /**
     * Built and returned without posting. The close action is always action 0. When a mute intent
     * is given, mute becomes action 1.
     */
    fun buildMediaNotification(
        contentTitle: String?,
        contentText: String?,
        image: Bitmap?,
        mediaSessionToken: MediaSessionCompat.Token,
        contentIntent: PendingIntent?,
        muteIntent: PendingIntent?
    ): Notification {
        val actionIndexes = mutableListOf<Int>()

        val builder = createBaseNotificationBuilder(
            channelId = MEDIA
        )
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .addAction(
                R.drawable.icClose,
                applicationContext.getString(R.string.closeAudioStage),
                audioStageCloseIntent()
            )
            .setLargeIcon(image)

        actionIndexes.add(0)
        // Add Volume Action
        if (muteIntent != null) {
            builder.addAction(
                R.drawable.icMute,
                applicationContext.getString(R.string.mute),
                muteIntent
            )
            // Inserting at the front turns the indexes into [1, 0], so the compact view shows mute
            // before close. Without mute, the indexes are just [0].
            actionIndexes.add(0, 1)
        }

        val mediaStyle = MediaStyle()
            .setShowActionsInCompactView(*actionIndexes.toIntArray())
            .setMediaSession(mediaSessionToken)
        builder.setStyle(mediaStyle)

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }

        return builder.build()
    }

    /**
     * The action string and fixed request code are the same on every call, so each call updates
     * one shared broadcast PendingIntent instead of creating a new one.
     */
    private fun audioStageCloseIntent(): PendingIntent {
        val closeIntent = Intent("audio_stage_close")
        return PendingIntent.getBroadcast(
            applicationContext,
            -1999990000,
            closeIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Returned unposted. setOnlyAlertOnce keeps reposts under the same id from alerting again when
     * the status flips.
     */
    fun buildConnectionNotification(isConnected: Boolean, cancelIntent: PendingIntent?): Notification {

        val status = if (isConnected) {
            getString(R.string.serviceConnected)
        } else {
            getString(R.string.serviceDisconnected)
        }
        val icon = if (isConnected) R.drawable.icConnected else R.drawable.icDisconnected

        val builder = createBaseNotificationBuilder(
            channelId = SERVICE
        )
            .setContentText(status)
            .setOngoing(true)
            .setSmallIcon(icon)
            .setLargeIcon(loadLargeIcon())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(status)
            )

        if (cancelIntent != null) {
            builder.addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.icCancel,
                    getString(R.string.cancel),
                    cancelIntent
                ).build()
            )
        }

        return builder.build()
    }

    /**
     * setProgress(0, 0, true) shows an indeterminate bar. The count is passed to the string
     * resource as text.
     */
    fun buildRemainingItemsNotification(remainingItemCount: Int, cancelIntent: PendingIntent?): Notification {
        val status = getString(R.string.remainingItems, remainingItemCount.toString())

        val builder = createBaseNotificationBuilder(
            channelId = SERVICE
        )
            .setContentText(status)
            .setOngoing(true)
            .setSmallIcon(R.drawable.icConnected)
            .setLargeIcon(loadLargeIcon())
            .setProgress(0, 0, true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(status)
            )

        if (cancelIntent != null) {
            builder.addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.icCancel,
                    getString(R.string.cancel),
                    cancelIntent
                ).build()
            )
        }

        return builder.build()
    }

    /**
     * Each call takes a new id, so repeated reminders for one event stack as separate
     * notifications. A minutesToStart of exactly 0 selects the "starting now" strings. Any other
     * value shows the formatted start time.
     */
    fun showEventNotification(event: GroupEvent, groupName: String, wolfUrl: DeepLinkRouter) {
        val id = nextEventNotificationId()

        val minutesLeft = event.minutesToStart()

        val title =
            if (minutesLeft == 0L) {
                applicationContext.getString(R.string.eventStartingNowTitle)
            } else {
                applicationContext.getString(
                    R.string.eventStartingAtTitle,
                    LineupAdapter.formatStartsAt(appContext, event.startsAt)
                )
            }
        val content = if (minutesLeft == 0L) {
            applicationContext.getString(R.string.eventStartingNowText, event.title, groupName)
        } else {
            applicationContext.getString(
                R.string.eventStartingAtText,
                event.title,
                groupName,
                LineupAdapter.formatStartsAt(appContext, event.startsAt)
            )
        }

        val bigStyle = NotificationCompat
            .BigTextStyle()
            .bigText(content)

        val builder = createBaseNotificationBuilder(
            channelId = EVENTS
        )
            .setGroup(EVENTS_GROUP)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.icNotificationAnnouncement)
            .setLargeIcon(loadLargeIcon())
            .setOngoing(false)
            .setAutoCancel(true)
            .setStyle(bigStyle)
            .setOnlyAlertOnce(true)
            .extend(NotificationCompat.WearableExtender())
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)

        // The request code is the low 32 bits of the event id. All reminders for the same event
        // share one PendingIntent, and FLAG_UPDATE_CURRENT keeps it pointing at the latest deep
        // link.
        val intent = PendingIntent.getActivity(
            applicationContext,
            event.id.toInt(),
            buildEventIntent(applicationContext, event.id, wolfUrl),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        builder.setContentIntent(intent)

        systemNotificationManager?.notify(id, builder.build())
    }

    /**
     * A persistent notification on the service channel. VISIBILITY_SECRET keeps it off the lock
     * screen.
     */
    fun buildServiceNotification(): Notification {
        val builder = createBaseNotificationBuilder(
            channelId = SERVICE
        )
            .setContentText(getString(R.string.serviceRunning))
            .setOngoing(true)
            .setPriority(3)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setAutoCancel(true) // Dismiss when the user taps it in the notification drawer
        return builder.build()
    }

    companion object {
        private val TAG = NotificationHelper::class.java.simpleName

        /**
         * Channel ids come from NotificationChannel2. They are used both to choose colours and to
         * match active notifications when cancelling.
         */
        private val ANNOUNCEMENT = NotificationChannel2.Announcement.id
        private val SERVER = NotificationChannel2.Server.id
        private val EVENTS = NotificationChannel2.Events.id
        private val MEDIA = NotificationChannel2.Media.id
        private val SERVICE = NotificationChannel2.Service.id

        /**
         * Starting values for the two id counters. Stored ids are always strictly greater than
         * these.
         */
        private const val INITIAL_ANNOUNCEMENT_ID = -1_100_000_000
        private const val EVENT_ID_START = -300_000_000

        private const val ANNOUNCEMENTS_SHOWN = "com.norverex.notification._internal.shown.announcements"
        private const val LAST_NOTIFICATION_TIME = "com.norverex.notification._internal.shown.announcements.last"
        private const val ANNOUNCEMENTS_GROUP = "com.norverex.notification.notification_group.announcements"

        private const val MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000L
        private const val EVENTS_GROUP = "com.norverex.notification.notification_group.events"

        /**
         * Created once, on first use, and shared by every placeholder return.
         */
        private val placeholderBitmapLazy = lazy { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }

        @JvmStatic
        fun getChannelSettingsIntent(context: Context): Intent {
            return Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .putExtra(Settings.EXTRA_CHANNEL_ID, ANNOUNCEMENT)
        }

        @JvmStatic
        fun getAppSettingsIntent(context: Context): Intent {
            return Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }

        private fun buildEventIntent(context: Context, eventId: Long, wolfUrl: DeepLinkRouter): Intent {
            // Opens ActivityMain with the event's deep link as data. The router builds the URI
            // from the event id.
            return Intent(context, ActivityMain::class.java).setData(wolfUrl.buildEventUri(eventId))
        }

        private fun loadPlaceholderBitmap(): Bitmap {
            return placeholderBitmapLazy.value
        }
    }
}
