/*
 * Local binder for the audio stage service. It owns the media session and builds the media-style
 * notification. When a group is selected, it subscribes to that group's profile. Each profile
 * update reposts the notification with the group name and description, then loads the avatar
 * through ArtworkTarget, which reposts again with the bitmap. A lock-guarded keep-alive flag
 * suppresses posting while the service is being torn down.
 */
package com.norverex.android.gui.chat.audiostage.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.gui.activity.ConversationIntents
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.notification.v2.NotificationRepository

class StageBinder(
    private val appContext: Context,
    private val androidNotificationManager: NotificationRepository,
    private val groupRepo: GroupRepo,
) : Binder(), StageGroupListener {

    /**
     * Passed to the notification as the mute action.
     */
    var contentIntent: PendingIntent? = null
        private set
    private var group: Group? = null
    internal var artwork: Bitmap? = null
    /**
     * Guards keepAlive and serializes notification posting.
     */
    private val lock = Object()
    private var keepAlive: Boolean = false
    /**
     * The session is made active in the PLAYING state with position -1 (unknown) and speed 1, so
     * the system shows live, untimed media.
     */
    private var mediaSession: MediaSessionCompat =
        MediaSessionCompat(appContext, "audioStageSession").apply {
            val mediaMetaState = PlaybackStateCompat.STATE_PLAYING
            val speed = 1F

            val state = PlaybackStateCompat.Builder()
                .setState(mediaMetaState, -1L, speed)
                .build()

            setPlaybackState(state)
            setActive(true)
        }

    /**
     * Both the initial load and later updates go through onProfileUpdated. An unavailable profile
     * keeps the last group shown.
     */
    private val profileListener = object : ProfileCallback<Group> {

        override fun onProfileUpdated(profile: Group) {
            group = profile

            // Posts first with the previous artwork, so the text updates without waiting for the
            // avatar load.
            pushNotification()
            AvatarUtil.loadAvatar(
                ArtworkTarget(this@StageBinder),
                profile, appContext
            )
        }

        override fun onProfileUnavailable(profileId: Long) = Unit

        override fun onProfileLoaded(profile: Group) {
            onProfileUpdated(profile)
        }
    }

    var isKeepAlive: Boolean
        get() {
            synchronized(lock) {
                return keepAlive
            }
        }
        set(value) {
            synchronized(lock) {
                keepAlive = value
            }
        }

    override fun onGroupSelected(groupId: Long) {
        // The listener replaces the held group, and with it the notification content, on every
        // update of the subscribed group.
        groupRepo.subscribe(groupId, profileListener)
    }

    /**
     * After release, group and artwork are null, so a later build falls back to an untitled
     * notification.
     */
    fun release() {
        mediaSession.release()

        group = null
        artwork = null
    }

    fun buildNotification(
        groupId: Long? = null,
        groupName: String? = null,
        contentText: String? = null,
        image: Bitmap? = null
    ): Notification {
        // Without a group id the conversation intent gets a null identifier.
        val contactableId = groupId?.let { ContactableIdentifier(it, true) }
        val intent =
            ConversationIntents.intentFor(appContext, contactableId)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // on each build. FLAG_IMMUTABLE is required on Android 12 and later.
        val pendingIntent =
            PendingIntent.getActivity(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        val helper = NotificationHelper(appContext, androidNotificationManager)
        return helper.buildMediaNotification(
            contentTitle = groupName,
            contentText = contentText,
            image = image,
            mediaSessionToken = mediaSession.sessionToken,
            contentIntent = pendingIntent,
            muteIntent = contentIntent
        )
    }

    internal fun pushNotification() {
        // Posting is skipped when no NotificationManager is available.
        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return

        synchronized(lock) {
            // Checked inside the lock, so a teardown that sets keep-alive cannot interleave with a
            // post.
            if (isKeepAlive) return

            val groupId = group?.id
            // The name is shown in brackets, for example "Jazz" becomes "[Jazz]", in both the
            // notification and the media metadata.
            val groupName = group?.let { "[${it.name}]" }
            val description = group?.description
            val notification = buildNotification(groupId, groupName, description, artwork)

            val metadata = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, groupName)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L).build()

            mediaSession.setMetadata(metadata)
            // Same id as the service's startForeground call, so this replaces the foreground
            // notification.
            nm.notify(-1999998800, notification)
        }
    }

    /**
     * Base connection for clients that only need the group listener. A binder that is not a local
     * StageBinder is ignored.
     */
    abstract class StageBinderConnection : ServiceConnection {

        abstract fun onBinderConnected(listener: StageGroupListener)

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? StageBinder
            if (binder != null) {
                onBinderConnected(binder)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Ignored
        }
    }
}
