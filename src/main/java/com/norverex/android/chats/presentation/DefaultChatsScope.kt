/*
 * Turns conversations into chat-list row models and publishes a throttled signal telling observers
 * to rebuild them. Favorite changes, profile cache updates, group audio results and spam flags
 * that have drifted all mark one shared flag. A loop on the IO dispatcher checks that flag every
 * 250 ms and assigns a fresh UnitEvent to state. Rows come from buildChatItem, which reads cached
 * groups and subscribers and lazily loaded group audio info, and takes preview wording from
 * buildMessagePreview. Every collection job runs in the injected coroutine scope, and the
 * favorites listener is detached when that scope's Job completes.
 */
package com.norverex.android.chats.presentation

import android.content.Context
import androidx.lifecycle.asFlow
import com.norverex.android.StringResources
import com.norverex.android.base.favorites.FavoriteListener
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.base.model.message2.ConversationPreview
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.gui.chatsdisplay.repo.AdminActionInfo
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.ProfileCache
import com.norverex.android.gui.util.adminActionText
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.theme.WolfPalette
import com.norverex.android.util.formatRelative
import com.norverex.android.util.nameCleaned
import com.norverex.android.util.stripPrefix
import com.norverex.common.Logger
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toLocalDateTime
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * All background work is launched in coroutineScope, so cancelling that scope stops the polling
 * loop and every flow collection started here.
 */
class DefaultChatsScope(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    contactableCacheFactory: GroupRoleCacheFactory,
    private val audioProfileRepo: GroupAudioRepository,
    private val favoritesManager: FavoriteManager,
    private val spamFilterController: SpamFilterController,
    private val blockedListRepo: BlockedListRepo,
    val loggedInUser: ProfileStateSource,
    private val ioDispatchers: CoroutineDispatcher = Dispatchers.IO
) : ChatsMarker {
    /**
     * The cache shares the same scope, so its loading ends when this object's scope ends.
     */
    private val contactableCache: ProfileCache = contactableCacheFactory.createCache(coroutineScope)
    /**
     * Set by every change source and cleared by the polling loop with getAndSet, so several
     * changes inside one 250 ms window collapse into a single emission.
     */
    private val invalidated = AtomicBoolean(false)
    /**
     * Holds no data: a newly constructed UnitEvent is assigned each time the rows should be
     * rebuilt.
     */
    val state = MutableStateFlow(UnitEvent())

    /**
     * Both callbacks only mark the list invalid, so the whole list is rebuilt whichever contact
     * changed.
     */
    private val favoritesListener = object : FavoriteListener {
        override fun onFavoriteChanged(contactableIdentifier: ContactableIdentifier, isFavorite: Boolean) {
            invalidate()
        }

        override fun onFavoritesChanged() {
            invalidate()
        }
    }
    /**
     * Keyed by group id, this holds a LOADING placeholder until the first non-null repository
     * result replaces it.
     */
    private val groupAudioProfiles = ConcurrentHashMap<Long, StatefulResource<out GroupAudioInfo?>>()
    /** Each private row's spam flag as built: one that changed since (a request accepted) builds the rows again. */
    private val spamShown = ConcurrentHashMap<Long, Boolean>()

    init {
        // Pending invalidations are published at most once every 250 ms
        coroutineScope.launch(ioDispatchers) {
            delay(250)
            while (true) {
                // getAndSet is evaluated first and clears the flag; only when it was false is
                // spamShown scanned. For example, if row 42 was built with spam=true and
                // isSpam(42) now returns false, an emission fires even with no explicit
                // invalidation.
                if (invalidated.getAndSet(false) || spamShown.any { (id, spam) -> spamFilterController.isSpam(id) != spam }) {
                    Logger.warn(TAG, "invalidate")
                    state.value = UnitEvent()
                }
                delay(250)
            }
        }
        // Any cache update marks the list invalid; flowOn moves the upstream collection onto the
        // IO dispatcher.
        contactableCache.updates
            .onEach { invalidate() }
            .flowOn(ioDispatchers)
            .launchIn(coroutineScope)
        favoritesManager.addListener(favoritesListener)
        // If the scope's context carries no Job, this returns null and no removal is registered.
        coroutineScope.coroutineContext[Job]?.invokeOnCompletion {
            favoritesManager.removeListener(favoritesListener)
        }

    }

    /**
     * Only sets the flag; the emission comes at the loop's next tick, at most about 250 ms later.
     */
    private fun invalidate() {
        invalidated.set(true)
    }

    /**
     * Ids of zero or below return ERROR at once and are neither cached nor loaded.
     */
    private fun getGroupAudioProfile(id: Long): StatefulResource<out GroupAudioInfo?> {
        if (id <= 0) {
            return StatefulResource(ResourceState.ERROR, null)
        }

        // The first request starts loading; later results replace the cached state
        return groupAudioProfiles.computeIfAbsent(id) {
            audioProfileRepo.getItem(it)
                .asFlow()
                .distinctUntilChanged()
                .filterNotNull()
                .onEach { result ->
                    groupAudioProfiles[id] = result
                    invalidate()
                }
                .flowOn(ioDispatchers)
                .launchIn(coroutineScope)
            StatefulResource(ResourceState.LOADING, null)
        }
    }

    /**
     * Both branches use !! on cache lookups, so the group or subscriber must already be cached or
     * this throws.
     */
    fun Conversation.buildChatItem(now: Instant): ChatListItem {
        val oneMinuteAgo = now.minus(1L, ChronoUnit.MINUTES)
        val lastMessageSentAt = preview.serverTimestamp
        val isFavorite = favoritesManager.isFavoriteById(
            identifier.id,
            identifier.isGroup
        )
        // Messages from the last minute share one ordering key. With now at 12:00:00, a message at
        // 11:59:40 sorts as 11:59:00, while one at 11:58:00 keeps its own time. All values are
        // epoch microseconds.
        val sortTimestamp = when {
            lastMessageSentAt.isAfter(oneMinuteAgo) -> oneMinuteAgo.toEpochMicros()
            else -> lastMessageSentAt.toEpochMicros()
        }
        val timestamp = lastMessageSentAt.toLocalDateTime().formatRelative(context)
        val numUnread = readState.unreadCount
        // The message store keeps no mentions, so no chat shows a mentions count.
        val numUnreadMentions: String? = null
        val hasUnreadMessages = numUnread > 0
        val lastMessagePreview = buildMessagePreview(preview)
        // This reads the current value of the logged-in profile flow on each call, and the result
        // is passed as iAmStaff.
        val isLoggedInUserBot = SubscriberUtils.isBot(loggedInUser.observeUpdates().value)
        return if (identifier.isGroup) {
            val group = contactableCache.getGroup(identifier.id)!!
            // The first call for a group returns a null resource, so audio fields stay null or
            // false until the load finishes and triggers a rebuild.
            val groupAudioInfo = getGroupAudioProfile(group.id).resource
            // audioActive below is true only when audio is enabled and broadcasterCount is above
            // zero; a missing count counts as 0.
            val hasAudioEnabled = groupAudioInfo?.profile?.enabled
            // Push registration sets both the alert flag and the badge colour: secondary when
            // registered, gradient otherwise.
            val isPushRegistered = ProfileIds.isPushRegistered(group.id)
            ChatListItem.Group(
                id = identifier.id,
                avatarUrl = groupAvatar(group),
                name = group.name,
                favorite = isFavorite,
                iAmStaff = isLoggedInUserBot,
                orderingTimestamp = sortTimestamp,
                agoTimestamp = timestamp,
                previewText = lastMessagePreview.text,
                draft = preview.draft,
                authorId = preview.originator.id,
                authorAvatarUrl = lastMessagePreview.avatar,
                authorName = lastMessagePreview.authorName,
                audioEnabled = hasAudioEnabled,
                audioActive = (hasAudioEnabled == true) && (groupAudioInfo?.count?.broadcasterCount
                    ?: 0) > 0,
                alert = isPushRegistered,
                badgeColor = if (isPushRegistered) {
                    WolfPalette.secondaryTheme
                } else {
                    WolfPalette.gradientTheme
                },
                verification = group.verificationTier,
                count = numUnread,
                maxedAt = numUnreadMentions,
                status = preview.messageStatus,
                boldPreview = hasUnreadMessages,
                italicPreview = lastMessagePreview.styleFont
            )
        } else {
            val contact = contactableCache.getSubscriber(this.identifier.id)!!
            // The spam flag is stored in spamShown as each row is built, giving the polling loop a
            // baseline to compare the current spam state against.
            ChatListItem.Private(
                id = this.identifier.id,
                avatarUrl = subscriberAvatar(contact),
                name = contact.name,
                favorite = isFavorite,
                iAmStaff = isLoggedInUserBot,
                orderingTimestamp = sortTimestamp,
                agoTimestamp = timestamp,
                previewText = lastMessagePreview.text,
                draft = preview.draft,
                onlineStatus = SubscriberUtils.status(contact),
                charm = contact.getSelectedCharmId()?.let { contactableCache.getCharm(it) },
                reputation = contact.reputation.toInt(),
                privileges = contact.privileges,
                badgeColor = WolfPalette.primaryTheme,
                spam = spamFilterController.isSpam(contact.id).also { spamShown[contact.id] = it },
                count = numUnread,
                maxedAt = numUnreadMentions,
                status = preview.messageStatus,
                boldPreview = hasUnreadMessages,
                italicPreview = lastMessagePreview.styleFont
            )
        }
    }

    /**
     * Precedence runs deleted message first, then blocked sender, then mime type. The sender must
     * be in the cache.
     */
    private fun buildMessagePreview(message: ConversationPreview): MessagePreview {
        val messageSender = contactableCache.getSubscriber(message.originator.id)!!
        if (message.metadata?.isDeleted == true) {
            return MessagePreview(messageSender, styleFont = true, hideAuthor = true) {
                // edited.subscriberId is shown as the deleter; when that id is missing, not cached
                // or has no name, the generic deleted text is used.
                val lastAdmin = message.edited?.subscriberId?.let {contactableCache.getSubscriber(it) }
                if (lastAdmin?.name != null) {
                    context.getString(StringResources.message_deleted_by, lastAdmin.name)
                } else {
                    context.getString(StringResources.message_deleted)
                }
            }
        }
        // Blocked senders get fixed wording and a hidden author, whatever the message type.
        if (blockedListRepo.isSubscriberBlocked(messageSender.id)) {
            return MessagePreview(messageSender, styleFont = true, hideAuthor = true) {
                context.getString(StringResources.message_from_blocked_user)
            }
        }
        // Used as an expression with no else, so every MimeType needs its own branch here.
        return when (message.mimeType) {
            MimeType.AAC, MimeType.MP3, MimeType.INTERNAL_AAC, MimeType.NORVEREX_VOICE_LINK -> {
                MessagePreview(
                    messageSender,
                    styleFont = false
                ) { context.getString(StringResources.audio_message) }
            }

            MimeType.BITMAP, MimeType.GIF, MimeType.JPEG, MimeType.PNG, MimeType.WEBP, MimeType.NORVEREX_IMAGE_LINK -> {
                MessagePreview(
                    messageSender,
                    styleFont = false
                ) { context.getString(StringResources.image_message) }
            }

            MimeType.HTML, MimeType.IMP -> {
                MessagePreview(
                    messageSender,
                    styleFont = false
                ) { context.getString(StringResources.html_message) }
            }

            MimeType.PLAIN_TEXT -> {
                // For a private conversation whose identifier, as seen from the logged-in user, is
                // flagged as spam, the body is replaced by spam wording. Group conversations
                // always show the stripped text.
                val textPreview = if (message.identifierFor(loggedInUser.observeUpdates().value.id).let {
                        !it.isGroup && spamFilterController.isSpam(it.id)
                    }) {
                    context.getString(StringResources.spam_message)
                } else {
                    message.text.stripPrefix(message.style)
                }
                MessagePreview(
                    messageSender,
                    styleFont = false
                ) { textPreview }
            }
            MimeType.NORVEREX_GROUP_ACTION -> {
                // A null parse result falls back to the generic admin action wording.
                val model = AdminActionInfo.parse(
                    message.mimeType.value,
                    message.text,
                    message.originator.id
                )
                MessagePreview(messageSender, styleFont = true, hideAuthor = true) {
                    if (model != null) {
                        // firstUserId must be cached, and id -1 is shown under the system user
                        // name. A present secondUserId must also be cached.
                        val user1 = contactableCache.getSubscriber(model.firstUserId)!!
                        val user2 =
                            model.secondUserId?.let { contactableCache.getSubscriber(it)!! }
                        adminActionText(
                            if (user1.id == -1L) {
                                context.getString(StringResources.system_user_name)
                            } else {
                                user1.nameCleaned()
                            },
                            user2?.let { it.nameCleaned() },
                            model.adminMessage.type,
                                context
                        )
                    } else {
                        context.getString(StringResources.admin_action)
                    }
                }
            }

            MimeType.NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE, MimeType.NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE -> {
                MessagePreview(messageSender, styleFont = true, hideAuthor = true) {
                    // The wording depends only on whether the logged-in user sent the response.
                    if (message.originator.id == loggedInUser.observeUpdates().value.id) {
                        context.getString(StringResources.private_request_response_sent)
                    } else {
                        context.getString(StringResources.private_request_response_received)
                    }
                }
            }

            MimeType.XSPEEX, MimeType.NORVEREX_IMAGE_JPEG_HTML, MimeType.NORVEREX_IMAGE_HTML -> {
                MessagePreview(messageSender, styleFont = false) {
                    // The logging runs inside the text lambda, which MessagePreview invokes during
                    // construction, so it repeats on every rebuild of this row.
                    Logger.fatal(
                        TAG,
                        "mimeType=" + message.mimeType + " (deprecated)"
                    )
                    "."
                }
            }

            MimeType.MP4, MimeType.JSON, MimeType.NORVEREX_GAP, MimeType.NORVEREX_AUDIO_CACHE -> {
                MessagePreview(messageSender, styleFont = false) {
                    // These types produce the placeholder "-" and log the same way as the branch
                    // above.
                    Logger.fatal(
                        TAG,
                        "mimeType=" + message.mimeType + " (unsupported)"
                    )
                    "-"
                }
            }


            MimeType.UNKNOWN -> {
                MessagePreview(messageSender, styleFont = false) {
                    // UNKNOWN produces "--", keeping the three fallback cases distinguishable in
                    // the list.
                    Logger.fatal(
                        TAG,
                        "mimeType=" + message.mimeType + " (unknown)"
                    )
                    "--"
                }
            }

        }
    }

    /**
     * As an inner class it reads the outer context, loggedInUser and blockedListRepo. All fields,
     * including text, are computed once at construction.
     */
    private inner class MessagePreview(
        author: Subscriber,
        val styleFont: Boolean,
        hideAuthor: Boolean = false,
        text: () -> String
    ) {
        private val isSelf = author.id == loggedInUser.observeUpdates().value.id
        val isBlocked = blockedListRepo.isSubscriberBlocked(author.id)
        val text = text()
        /**
         * A hidden author gives null; otherwise the logged-in user sees the localized "you" string
         * and anyone else sees the sender's name.
         */
        val authorName =
            if (hideAuthor) null else if (isSelf) context.getString(StringResources.you) else author.name
        /**
         * The avatar follows hideAuthor only, so deleted, blocked, admin-action and
         * request-response previews show none.
         */
        val avatar = if (!hideAuthor) subscriberAvatar(author) else null
    }
}
