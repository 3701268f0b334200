/*
 * Turns Message2 records into the view states used by the chat list, the image viewer and the edit
 * history, pulling subscriber, charm, group-role, admin-status, tip and voice-duration data from
 * caches and repos. toChatItem dispatches by message kind to the gap, inbound or outbound mapper,
 * and each of those tries the special cases (group actions, private-request responses, deleted or
 * blocked messages) before building a ChatItem.Normal. Several lookups answer at once with a
 * placeholder and fetch the real value in the background on coroutineScope. When such a value or a
 * cache update arrives, markNeedsRefresh sets a shared flag. A loop started in init polls that
 * flag every 250 ms and publishes a new UnitEvent on the flow returned by observeImages, so
 * observers remap at most once per tick.
 */
package com.norverex.android.chat.presentation

import app.analytics.InfoSheetCallbacks
import android.app.Application
import android.util.LruCache
import androidx.compose.ui.graphics.Color
import com.norverex.android.R
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.Message2.Inbound
import com.norverex.android.base.model.message2.Message2.Companion.applyInbound
import com.norverex.android.base.model.message2.Message2.Outbound
import com.norverex.android.base.model.message2.Message2.Companion.applyOutbound
import com.norverex.android.base.model.message2.Message2.Gap
import com.norverex.android.base.model.message2.Message2.TextStyle
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.isStaff
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.tip.TipService
import com.norverex.android.chat.presentation.ChatItem.ItemType.*
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.chatsdisplay.repo.AdminActionInfo
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.ProfileCache
import com.norverex.android.gui.util.avatarOf
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.util.resIdOf
import com.norverex.android.util.CachingProxyHelper
import com.norverex.android.util.WebviewSupportChecker
import com.norverex.android.util.WebviewSupportChecker.WebviewSupport
import com.norverex.android.util.nameCleaned
import com.norverex.android.util.stripPrefix
import com.norverex.common.Logger
import com.norverex.connection.NamedConnection
import com.norverex.core.constants.UserStatuses
import com.norverex.core.constants.UserStatuses.UserStatus
import com.norverex.core.util.toConstant
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import com.norverex.core.util.toStatusOrOffline
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import chat.tip.TipInfoItem
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import wseemann.media.FFmpegMediaMetadataRetriever

class ChatPresenter(
  private val application: Application,
  private val coroutineScope: CoroutineScope,
  private val settingsDataStore: SettingsDataStore,
  contactableCacheFactory: GroupRoleCacheFactory,
  groupRoleCacheFactory: ExpiringCacheFactory,
  private val groupMemberListRepo: GroupMemberListRepo,
  private val blockedListRepo: BlockedListRepo,
  private val tipRepo: TipService,
  private val spamFilterController: SpamFilterController,
  private val loggedInUser: ProfileStateSource,
  private val v3TokenRepo: NamedConnection,
  private val mediaProxy: CachingProxyHelper,
  analytics: InfoSheetCallbacks,
  private val ioDispatchers: CoroutineDispatcher
) : MessageHistoryMapper, ImageMessageSource {
  /**
   * Subscriber and charm lookups used by every mapper; its updates flow only sets the refresh
   * flag, and the next poll of the loop publishes it.
   */
  private val contactableCache: ProfileCache =
    contactableCacheFactory.createCache(coroutineScope)
  /**
   * Role lookups per subscriber and group; like the profile cache, its changes reach observers
   * only through the refresh flag.
   */
  private val groupRoleCache =
    groupRoleCacheFactory.create(coroutineScope)

  /**
   * Set by any background result or cache change and cleared by the polling loop, so a burst of
   * updates collapses into one invalidation.
   */
  private val needsRefresh = AtomicBoolean(false)

  /**
   * Each invalidation assigns a new UnitEvent here; observeImages hands out this same flow.
   */
  private val stateFlow = MutableStateFlow(value = UnitEvent())

  /**
   * Read once on first access by blocking on the first value of the link-preview setting; lazy
   * keeps that value for the presenter's lifetime, so later changes to the setting are not seen
   * here.
   */
  private val canPreview: Boolean by lazy {
    val setting = runBlocking {
      settingsDataStore.getLinkPreviewEnabled().first()
    }
    setting
  }

  init {
    initAnalytics(application, analytics)

    // Touches the lazy value from a coroutine so the blocking read can happen before the first
    // message is mapped.
    coroutineScope.launch { canPreviewMessages() }

    // Polling loop on ioDispatchers: after an initial 250 ms wait it checks the flag every 250 ms
    // and keeps running until coroutineScope is cancelled, since delay is the cancellation point.
    coroutineScope.launch(ioDispatchers) {
      delay(250)
      while (true) {
        // getAndSet clears the flag in the same step as reading it, so a mark made while the event
        // is being published is kept for the next tick.
        if (needsRefresh.getAndSet(false)) {
          Logger.warn(getTag(), "invalidate")
          stateFlow.value = UnitEvent()
        }
        delay(250)
      }
    }
    // Any profile or charm update marks the presenter for refresh instead of emitting directly.
    contactableCache.updates
      .onEach { markNeedsRefresh() }
      .flowOn(ioDispatchers)
      .launchIn(coroutineScope)
    // Role changes take the same refresh path as profile updates.
    groupRoleCache.observeRoles()
      .onEach { markNeedsRefresh() }
      .flowOn(ioDispatchers)
      .launchIn(coroutineScope)
  }

  /**
   * Admin status per originator id, filled by getAdminStatus; the key holds no group id.
   */
  private val adminStatusCache = ConcurrentHashMap<Long, UserStatus?>()

  /**
   * Duration state per voice link, holding at most 500 links; an evicted link gets a fresh entry
   * at -1 on its next lookup, so its duration is extracted again.
   */
  private val durationCache = LruCache<String, AtomicLong>(500)

  fun getLoggedInUser(): ProfileStateSource = loggedInUser

  private fun markNeedsRefresh() {
    needsRefresh.set(true)
  }

  private fun canPreviewMessages(): Boolean {
    return canPreview
  }

  /**
   * Checks run in order: group action, private-request response, deleted, then blocked originator.
   * A null result tells the caller to build a normal item. The blocked check uses the originator
   * passed in, so it applies only to inbound messages.
   */
  private fun mapInboundSpecialMessage(
    message: Inbound,
    contactableCache: ProfileCache,
    originator: Subscriber
  ): ChatItem? = when {
    message.mimeType == MimeType.NORVEREX_GROUP_ACTION -> mapGroupAction(message)
    message.mimeType in listOf(
      MimeType.NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE,
      MimeType.NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE
    ) -> mapPrivateRequest(message)
    else -> when {
      message.metadata?.isDeleted == true -> mapDeletedMessage(message)
      blockedListRepo.isSubscriberBlocked(originator.id) -> mapIgnoredMessage(message)
      else -> null
    }
  }

  /**
   * Same order as the inbound case but without the blocked-originator check, since the sender of
   * an outbound message is the logged-in user.
   */
  private fun mapOutboundSpecialMessage(message: Outbound): ChatItem? =
    when {
      message.mimeType == MimeType.NORVEREX_GROUP_ACTION -> mapGroupAction(message)
      message.mimeType in listOf(
        MimeType.NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE,
        MimeType.NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE
      ) -> mapPrivateRequest(message)
      message.metadata?.isDeleted == true -> mapDeletedMessage(message)
      else -> null
    }

  /**
   * Tips are fetched for the chat partner (the other party relative to the logged-in user) and the
   * message time in epoch microseconds. Only the first MAX_SIZE become items, but totalCount sums
   * the quantities of all of them: seven tips of quantity 1 give five items, hasMore true and
   * totalCount 7.
   */
  private fun buildTipSummary(message: Message2, timestamp: Instant): TipSnapshot {
    val messagePartner = message.otherParty(loggedInUser.observeUpdates().value.id)
    val list = tipRepo.getTipsForContext(messagePartner.id, TipContextMessage(timestamp.toEpochMicros()))
    val firstTips = list.take(MAX_SIZE)
    val tips = firstTips.map { tip ->
      TipInfoItem(
        charmId = tip.id,
        count = tip.quantity,
        imageUrl = contactableCache.getCharm(tip.id)?.imageUrl,
        magnitude = tip.magnitude
      )
    }
    return TipSnapshot(
      snapshot = tips,
      hasMore = list.size > MAX_SIZE,
      totalCount = list.sumOf { it.quantity }
    )
  }

  private fun inboundMessageType(
    message: Inbound,
    originator: Subscriber,
    mimeType: MimeType
  ) = when (mimeType) {
    // HTML and IMP depend on the shared WebView check; if initAnalytics has not stored a result
    // yet, the null falls through to the unsupported type.
    MimeType.HTML, MimeType.IMP -> analyticsState.get()?.run {
      if (isSupported) {
        MESSAGE_PACK
      } else {
        UNSUPPORTED_MESSAGE_PACK
      }
    } ?: UNSUPPORTED_MESSAGE_PACK
    // Only NORVEREX_IMAGE_LINK counts as an inbound image; a bot sender gets its own layout type.
    MimeType.NORVEREX_IMAGE_LINK -> {
      if (SubscriberUtils.isBot(originator)) {
        BOT_IMAGE
      } else {
        INBOUND_IMAGE
      }
    }
    else -> when (message.style) {
      // Every other mime type is mapped by text style, and each style has a bot variant and a
      // normal inbound variant.
      TextStyle.ALERT -> {
        if (SubscriberUtils.isBot(originator)) {
          BOT_MESSAGE_ALERT
        } else {
          INBOUND_MESSAGE_ALERT
        }
      }
      TextStyle.ME -> {
        if (SubscriberUtils.isBot(originator)) {
          BOT_MESSAGE_ME
        } else {
          INBOUND_MESSAGE_ME
        }
      }
      TextStyle.NORMAL -> {
        if (SubscriberUtils.isBot(originator)) {
          BOT_MESSAGE
        } else {
          INBOUND_MESSAGE
        }
      }
    }
  }

  private fun outboundMessageType(message: Outbound, mimeType: MimeType) = when {
    // Outbound images are recognised by several image types, while inbound ones are recognised
    // only by NORVEREX_IMAGE_LINK.
    mimeType in listOf(
      MimeType.NORVEREX_IMAGE_LINK,
      MimeType.BITMAP,
      MimeType.GIF,
      MimeType.JPEG,
      MimeType.PNG,
      MimeType.WEBP
    ) -> OUTBOUND_IMAGE
    // Style is checked only after the image types, so an image with ALERT style still maps to
    // OUTBOUND_IMAGE.
    message.style == TextStyle.ALERT -> OUTBOUND_MESSAGE_ALERT
    message.style == TextStyle.ME -> OUTBOUND_MESSAGE_ME
    else -> OUTBOUND_MESSAGE
  }

  /**
   * True only for messages not sent by the logged-in user. In a direct chat it is true when the
   * spam filter does not allow the partner; in a group it is true when the sender's cached admin
   * status is BAN, which can still be the normal placeholder until the member entry arrives.
   */
  private fun isEditableByOther(message: Message2): Boolean {
    val chatIdentifier = message.otherParty(loggedInUser.observeUpdates().value.id)
    // Message is not from logged-in user
    return message.originator.id != loggedInUser.observeUpdates().value.id &&
        when (chatIdentifier.isGroup) {
          false -> !spamFilterController.isAllowed(chatIdentifier.id)
          true -> getAdminStatus(message) == UserStatuses.BAN
        }
  }

  /**
   * The edit event's subscriber id, when present, is parsed to a Long and looked up. Without an
   * edit event, or with no name, the label falls back to the "you" string.
   */
  private fun mapDeletedMessage(message: Message2): ChatItem.Deleted {
    val editorId = message.editEvent?.subscriberId
    val editor =
      editorId?.toLong()?.let { subscriberId -> contactableCache.getSubscriber(subscriberId = subscriberId) }
    return ChatItem.Deleted(
      timestamp = message.timestamp,
      message = getEditorLabel(editor?.name)
    )
  }

  /**
   * Badge colours derive from the role's tagColor paired with the accent highlight colour.
   */
  private fun GroupRole.toGroupRoleBadge(): GroupRoleTagViewState {
    return GroupRoleTagViewState(
      imageUrl = iconUrl,
      tagColors = Color(tagColor).colorPair(TagColors.accentHighlight),
      tagName = name
    )
  }

  /**
   * autoFetch is set only when the gap's status is FINISHED; other statuses leave the gap for
   * manual loading.
   */
  private fun mapSystemMessage(message: Gap): ChatItem {
    return ChatItem.Gap(
      timestamp = message.lastMessageTimestamp,
      timestampStartExclusive = message.gapData.timestampStartExclusive,
      timestampEndInclusive = message.gapData.timestampEndInclusive,
      gapSize = message.gapData.gapSize.value,
      autoFetch = message.status == MessageStatus.FINISHED
    )
  }

  /**
   * The originator and group role are looked up before the special-case check, so these lookups
   * run even when a special item is returned.
   */
  private fun mapInboundMessage(message: Inbound): ChatItem {
    val originator: Subscriber = contactableCache.getSubscriber(subscriberId = message.originator.id)
    val groupRole: GroupRole?
      = getGroupRole(originator.id, message.otherParty(loggedInUser.observeUpdates().value.id))

    val specialItem = mapInboundSpecialMessage(message, contactableCache, originator)
    if (specialItem != null) {
      return specialItem
    }
    // Tip data is built only for messages flagged as tipped; otherwise the tip fields fall back to
    // 0, an empty list and no ellipsis.
    val isTipped = message.metadata?.isTipped == true
    val tipSummary = if (isTipped) {
      buildTipSummary(message, message.timestamp)
    } else {
      null
    }
    val isSpam = message.metadata?.isSpam == true

    // Mimics the outbound builder field for field, apart from the item type; changes to one
    // usually belong in both.
    return ChatItem.Normal(
      timestamp = message.timestamp,
      type = inboundMessageType(
        message,
        originator,
        mimeType = message.mimeType
      ),
      subType = message.style,
      mimeType = message.mimeType,
      iAmStaff = loggedInUser.observeUpdates().value.isStaff(),
      originatorId = originator.id,
      originatorGroupRole = groupRole?.toGroupRoleBadge(),
      avatarUrl = avatarOf(originator),
      charm = originator.getSelectedCharmId()?.let { charmId ->
        contactableCache.getCharm(charmId = charmId)
      },
      reputation = originator.reputation.toInt(),
      privileges = originator.privileges,
      name = originator.name,
      onlineStatus = originator.onlineState.toStatusOrOffline(),
      adminStatus = getAdminStatus(message)?.filterSupported(),
      content = text(message.text, subType = message.style),
      duration = when (message.mimeType) {
        // Gives the cached duration or one of the negative state codes; the item is remapped after
        // the refresh once extraction finishes.
        MimeType.NORVEREX_VOICE_LINK -> getVoiceDuration(message.text)
        else -> null
      },
      messageFormatting = message.metadata?.formatting,
      imp = message.metadata?.imp,
      messageEmbed = if (canPreviewMessages()) {
        // Only the first embed is shown, and only when link previews were enabled at first read.
        message.embeds?.embeds?.firstOrNull()
      } else {
        null
      },
      tipped = isTipped,
      tipTotal = tipSummary?.totalCount ?: 0,
      tips = tipSummary?.snapshot ?: emptyList(),
      tipsEllipsis = tipSummary?.hasMore == true,
      edited = message.editEvent != null,
      censored = isEditableByOther(message),
      filtered = isSpam && message.status == MessageStatus.FINISHED,
      blocked = isSpam && message.status == MessageStatus.FAILED,
      status = message.status,
      flightId = message.flightId,
      v3Token = v3TokenRepo.name
    )
  }

  private fun mapOutboundMessage(message: Outbound): ChatItem {
    val originator: Subscriber = contactableCache.getSubscriber(subscriberId = message.originator.id)
    // Group role comes from the chat partner, which is a group id only for group chats; direct
    // chats give null.
    val groupRole: GroupRole? =getGroupRole(originator.id, message.otherParty(loggedInUser.observeUpdates().value.id))

    val specialItem = mapOutboundSpecialMessage(message)
    if (specialItem != null) {
      return specialItem
    }
    val isTipped = message.metadata?.isTipped == true
    val tipSummary = if (isTipped) {
      buildTipSummary(message, message.timestamp)
    } else {
      null
    }
    val isSpam = message.metadata?.isSpam == true

    // Matches the inbound item except that the type comes from outboundMessageType.
    return ChatItem.Normal(
      timestamp = message.timestamp,
      type = outboundMessageType(
        message,
        mimeType = message.mimeType
      ),
      subType = message.style,
      mimeType = message.mimeType,
      iAmStaff = loggedInUser.observeUpdates().value.isStaff(),
      originatorId = originator.id,
      originatorGroupRole = groupRole?.toGroupRoleBadge(),
      avatarUrl = avatarOf(originator),
      charm = originator.getSelectedCharmId()?.let { charmId ->
        contactableCache.getCharm(charmId = charmId)
      },
      reputation = originator.reputation.toInt(),
      privileges = originator.privileges,
      name = originator.name,
      onlineStatus = originator.onlineState.toStatusOrOffline(),
      adminStatus = getAdminStatus(message)?.filterSupported(),
      content = text(message.text, subType = message.style),
      duration = when (message.mimeType) {
        MimeType.NORVEREX_VOICE_LINK -> getVoiceDuration(message.text)
        else -> null
      },
      messageFormatting = message.metadata?.formatting,
      imp = message.metadata?.imp,
      messageEmbed = if (canPreviewMessages()) {
        message.embeds?.embeds?.firstOrNull()
      } else {
        null
      },
      tipped = isTipped,
      tipTotal = tipSummary?.totalCount ?: 0,
      tips = tipSummary?.snapshot ?: emptyList(),
      tipsEllipsis = tipSummary?.hasMore == true,
      edited = message.editEvent != null,
      censored = isEditableByOther(message),
      filtered = isSpam && message.status == MessageStatus.FINISHED,
      blocked = isSpam && message.status == MessageStatus.FAILED,
      status = message.status,
      flightId = message.flightId,
      v3Token = v3TokenRepo.name
    )
  }

  private fun mapIgnoredMessage(message: Message2): ChatItem.Removed {
    return ChatItem.Removed(
      timestamp = message.timestamp
    )
  }

  /**
   * The outbound flag compares the sender with the logged-in user as seen by the profile cache,
   * not with the loggedInUser field.
   */
  private fun mapPrivateRequest(message: Message2): ChatItem.RequestAcceptance {
    return ChatItem.RequestAcceptance(
      timestamp = message.timestamp,
      outbound = message.originator.id == contactableCache.loggedInUser.observeUpdates().value.id
    )
  }

  /**
   * Parses the group-action payload from the message data. When parsing fails, a generic
   * unavailable-action item is shown with the sender as instigator.
   */
  private fun mapGroupAction(message: Message2): ChatItem {
    val adminMessageInfo: AdminActionInfo? = AdminActionInfo.parse(
      mimeType = message.mimeType.value,
      message = message.data.decodeToString(),
      senderId = message.originator.id
    )

    return if (adminMessageInfo != null) {
      val firstUserId = adminMessageInfo.firstUserId
      val secondUserId = adminMessageInfo.secondUserId
      val adminActionType = adminMessageInfo.adminMessage.type
      // Ids of 0 or below are treated as no instigator, leaving instigatorId at -1 and the name at
      // the fallback string.
      val firstUser = if (firstUserId > 0L) {
        contactableCache.getSubscriber(subscriberId = firstUserId)
      } else {
        null
      }
      val adminCharmId = firstUser?.getSelectedCharmId()
      val adminCharm = adminCharmId?.let {
        contactableCache.getCharm(charmId = it)
      }
      val adminName = firstUser?.nameCleaned() ?: application.getString(R.string.admin_name_fallback)
      // The target is optional; a missing id leaves all target fields null.
      val secondUser = secondUserId?.let {
        contactableCache.getSubscriber(subscriberId = it)
      }
      val userCharmId = secondUser?.getSelectedCharmId()
      val userCharm = userCharmId?.let {
        contactableCache.getCharm(charmId = it)
      }
      val userName = secondUser?.nameCleaned()

      ChatItem.System(
        timestamp = message.timestamp,
        adminActionType = adminActionType,
        stringResId = adminActionType.resIdOf(),
        instigatorId = firstUser?.id ?: -1L,
        instigatorAvatarUrl = firstUser?.let { avatarOf(it) },
        instigatorOnlineStatus = firstUser?.onlineState?.toStatusOrOffline(),
        instigatorCharm = adminCharm,
        instigatorName = adminName,
        targetId = secondUser?.id,
        targetAvatarUrl = secondUser?.let { avatarOf(it) },
        targetOnlineStatus = secondUser?.onlineState?.toStatusOrOffline(),
        targetCharm = userCharm,
        targetName = userName
      )
    } else {
      ChatItem.System(
        timestamp = message.timestamp,
        adminActionType = null,
        stringResId = R.string.unavailable_action_message,
        instigatorId = message.originator.id
      )
    }
  }

  /**
   * Returns null for direct chats and normal for group senders with ids of 0 or below. For other
   * group senders the first call starts a collector on that member's entry and answers normal;
   * each later emission overwrites the cached status and marks a refresh.
   */
  private fun getAdminStatus(message: Message2): UserStatus? {
    val chatIdentifier = message.otherParty(myId = loggedInUser.observeUpdates().value.id)
    val originatorId = message.originator.id

    return when (chatIdentifier.isGroup) {
      true -> if (originatorId > 0L) {
        // computeIfAbsent creates the collector once per originator id, so later calls only read
        // the cache and start no new subscriptions.
        adminStatusCache.computeIfAbsent(originatorId) {
          groupMemberListRepo.getMemberEntryFlow(
            givenGroupId = chatIdentifier.id,
            subscriberId = it,
            false
          ).distinctUntilChanged()
            .filterNotNull()
            .onEach { memberPermissions ->
              adminStatusCache[originatorId] = memberPermissions?.capabilities?.toConstant()
              markNeedsRefresh()
            }.flowOn(ioDispatchers)
            .launchIn(coroutineScope)

          // Shown until the member's capabilities arrive
          UserStatuses.normal
        }
      } else {
        UserStatuses.normal
      }
      false -> null
    }
  }

  companion object {
    /**
     * Upper bound on tip items shown per message.
     */
    private const val MAX_SIZE = 5
    /**
     * Held in the companion, so the WebView check result is shared by every presenter instance.
     */
    private val analyticsState = AtomicReference<WebviewSupport?>(null)

    fun initAnalytics(application: Application, analytics: InfoSheetCallbacks) {
      // getWebviewSupport is evaluated on every call, but only the first non-null store succeeds.
      // hasChanged is true only for that call, so the versions are reported at most once and only
      // when unsupported.
      val hasChanged = analyticsState.compareAndSet(null, WebviewSupportChecker.getWebviewSupport(application))
      val state = analyticsState.get()
      if (state != null && hasChanged && !state.isSupported) {
        analytics.saveDraft(
          key = state.chromeVersion.orEmpty(),
          value = state.googleWebviewVersion.orEmpty()
        )
      }
    }
  }

  // Cached values: -1 not started, -2 in progress, -3 failed once (retried), -4 failed again,
  // Long.MIN_VALUE no duration in the metadata
  private fun getVoiceDuration(link: String): Long {
    // Runs on ioDispatchers. It resolves a proxy URL, reads the "duration" metadata and stores it,
    // or Long.MIN_VALUE when absent. A missing URL or any exception, including a non-numeric
    // value, stores the failure code for this attempt. The retriever is always released, then a
    // refresh is marked so items pick up the new value.
    fun CoroutineScope.calculateVoiceDuration(link: String, atomic: AtomicLong, firstAttempt: Boolean) {
      launch(ioDispatchers) {
        val retriever = FFmpegMediaMetadataRetriever()
        try {
          val url = mediaProxy.getProxyUrl(link, true)
          if (url != null) {
            retriever.setDataSource(url)
            val duration = retriever.extractMetadata("duration")?.toLong()
            atomic.set(duration ?: Long.MIN_VALUE)
          } else {
            atomic.set(if (firstAttempt) -3 else -4)
          }
        } catch (e: Exception) {
          Logger.error(getTag(), "Failed to extract duration", e)
          atomic.set(if (firstAttempt) -3 else -4)
        } finally {
          retriever.release()
        }
        markNeedsRefresh()
      }
    }

    // Get-or-create under the cache's lock, so concurrent callers for one link share a single
    // AtomicLong.
    val atomic = synchronized(lock = durationCache) {
      durationCache.get(link) ?: AtomicLong(-1).also { atomic ->
        durationCache.put(link, atomic)
      }
    }
    when {
      // Only the caller whose compare-and-set succeeds starts extraction, so one link never runs
      // two jobs. -3 gets exactly one retry, and -4 and final values are returned unchanged.
      atomic.compareAndSet(-1, -2) -> {
        coroutineScope.calculateVoiceDuration(link, atomic, true)
      }
      atomic.compareAndSet(-3, -2) -> {
        coroutineScope.calculateVoiceDuration(link, atomic, false)
      }
    }
    // Read after launching, so a caller may still see -2 while extraction is running.
    return atomic.get()
  }

  /**
   * Group roles exist only for group chats; a direct chat returns null without touching the cache.
   */
  private fun getGroupRole(subscriberId: Long, chatIdentifier: ContactableIdentifier): GroupRole? =
    if (chatIdentifier.isGroup) {
      groupRoleCache.getGroupRole(subscriberId = subscriberId, groupId = chatIdentifier.id)
    } else {
      null
    }

  private fun getEditorLabel(editor: String?): String {
    val editorLabel = if (editor != null) {
      application.getString(R.string.message_editor_label_format, editor)
    } else {
      application.getString(R.string.message_editor_label_you)
    }
    return editorLabel
  }

  /**
   * Removes the style-specific prefix from the text before display.
   */
  private fun text(text: String, subType: TextStyle): String = text.stripPrefix(subType)

  /**
   * Applies one edit-history entry to the message and maps the result with toChatItem; Gap
   * messages have no history and return null.
   */
  override fun Message2.toEditHistoryViewState(item: MessageEditHistoryItem): MessageHistoryViewState? {
    val editedMessage: Message2? = when (this) {
      is Inbound -> applyInbound(item)
      is Outbound -> applyOutbound(item)
      is Gap -> null
    }
    if (editedMessage != null) {
      val chatItem = editedMessage.toChatItem()
      if (chatItem != null) {
        val editTimestamp = item.timestamp.toInstant()
        // The entry counts as the original when its timestamp equals the mapped item's timestamp;
        // the original shows an empty editor name, later entries the editor's cleaned name.
        val isOriginal = chatItem.timestamp == editTimestamp
        return MessageHistoryViewState(
          chatItem,
          isOriginal,
          editTimestamp,
          item.subscriberId,
          if (isOriginal) "" else contactableCache.getSubscriber(subscriberId = item.subscriberId).nameCleaned()
        )
      }
    }
    return null
  }

  /**
   * Builds the full-screen image view state, taking content from the raw data bytes decoded as
   * text rather than from the text field.
   */
  override fun Message2.toImageMessageViewState(): ImageMessageViewState {
    val subscriber: Subscriber = contactableCache.getSubscriber(subscriberId = this.originator.id)
    val isTipped = metadata?.isTipped == true
    val tipSummary = if (isTipped) {
      buildTipSummary(this, timestamp)
    } else {
      null
    }
    val isSpam = metadata?.isSpam == true

    return ImageMessageViewState(
      timestamp = timestamp,
      mimeType = mimeType,
      iAmStaff = loggedInUser.observeUpdates().value.isStaff(),
      originatorId = subscriber.id,
      avatarUrl = avatarOf(subscriber),
      charm = subscriber.getSelectedCharmId()?.let { charmId ->
        contactableCache.getCharm(charmId = charmId)
      },
      reputation = subscriber.reputation.toInt(),
      privileges = subscriber.privileges,
      name = subscriber.name,
      onlineStatus = subscriber.onlineState.toStatusOrOffline(),
      adminStatus = getAdminStatus(this)?.filterSupported(),
      content = this@ChatPresenter.text(data.decodeToString(), subType = style),
      tipped = isTipped,
      tipTotal = tipSummary?.totalCount ?: 0,
      tips = tipSummary?.snapshot ?: emptyList(),
      tipsEllipsis = tipSummary?.hasMore == true,
      edited = editEvent != null,
      censored = isEditableByOther(this),
      filtered = isSpam && status == MessageStatus.FINISHED,
      blocked = isSpam && status == MessageStatus.FAILED,
      status = status
    )
  }

  /**
   * Single entry point for list items: gaps, inbound and outbound messages each go to their own
   * mapper.
   */
  override fun Message2.toChatItem(): ChatItem = when (this) {
    is Gap -> mapSystemMessage(this)
    is Inbound -> mapInboundMessage(this)
    is Outbound -> mapOutboundMessage(this)
  }

  /**
   * The same flow the polling loop updates, so collectors are told to remap after any batched
   * change.
   */
  override fun observeImages(): MutableStateFlow<UnitEvent> = stateFlow
}
