/*
 * Turns conversation updates into system message notifications: the handler registers as a
 * repository listener when built, shows a notification from the preview when a changed
 * conversation passes every eligibility check, and cancels a chat's notification when that chat
 * changes.
 */
package com.norverex.android.notification

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.notification.v2.MessageGroupChannel
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.android.notification.v2.PrivateMessageChannel
import com.norverex.android.notification.v2.builder.NotificationUpdateInteractor
import com.norverex.android.util.ContactableScreenRegistry
import com.norverex.common.Logger
import com.norverex.core.util.toEpochMicros

class MessageNotificationHandler(
    private val androidNotificationManager: NotificationRepository,
    private val messageNotificationBouncer: ContactableScreenRegistry,
    private val spamFilterControllerV3: SpamFilterController,
    conversationRepo: ConversationRepository,
) : ConversationRepository.ConversationListener {

    init {
        conversationRepo.addListener(this)
    }

    /**
     * Returns true when the manager reports the matching channel not enabled, using the group
     * channel for group chats and the private channel otherwise.
     */
    private fun isChannelEnabled(groupChannel: Boolean): Boolean =
        if (groupChannel) {
            !androidNotificationManager.isChannelEnabled(MessageGroupChannel)
        } else {
            !androidNotificationManager.isChannelEnabled(PrivateMessageChannel)
        }

    /**
     * Passes only when that channel check is false and the screen registry reports no screens for
     * the chat; only the channel path logs.
     */
    private fun shouldNotify(chatId: ContactableIdentifier): Boolean {
        if (isChannelEnabled(chatId.isGroup)) {
            Logger.debug(
                NotificationTag.tag,
                "Skip notification - message received from disabled contactable type."
            )
            return false
        }
        return !messageNotificationBouncer.hasScreens(chatId)
    }

    /**
     * Carries the conversation's total unread count but only its preview message, with the server
     * timestamp converted to epoch microseconds.
     */
    private fun buildNotification(conversation: Conversation) =
        AndroidMessageNotification(
            conversation.identifier,
            conversation.readState.unreadCount,
            AndroidMessageNotification.Message(
                conversation.preview.originator.id,
                conversation.preview.mimeType.value,
                conversation.preview.text,
                conversation.preview.serverTimestamp.toEpochMicros(),
                null
            )
        )

    private suspend fun notifyIfEligible(conversation: Conversation) {
        val chatId = conversation.identifier

        // All five values are computed before the test, so the channel check and registry lookup
        // run even at zero unread; the spam filter runs only for non-group chats and push
        // registration only for groups.
        val hasUnreadMessages = conversation.readState.unreadCount > 0
        val isPrivateOrGroupWithPush =
            !chatId.isGroup || ProfileIds.isPushRegistered(chatId.id)
        val isGroupOrAllowed =
            chatId.isGroup || spamFilterControllerV3.isAllowed(chatId.id)
        val isEligibleType =
            NotificationUpdateInteractor.supportedMessageTypes
                .contains(conversation.preview.mimeType)
        val shouldNotify = shouldNotify(chatId)

        // Example: a private chat with 2 unread, allowed by the spam filter, with a supported
        // preview type and no screens shows a notification; at 0 unread it does not.
        if (hasUnreadMessages
            && isPrivateOrGroupWithPush
            && isGroupOrAllowed
            && isEligibleType
            && shouldNotify
        ) {
            androidNotificationManager.showNotification(buildNotification(conversation))
        }
    }

    /**
     * A chat change never shows a notification; it only removes the one for that identifier.
     */
    override suspend fun onChatChanged(chatId: ContactableIdentifier) {
        androidNotificationManager.cancelMessageNotification(chatId)
    }

    override suspend fun onConversationChanged(conversation: Conversation) {
        notifyIfEligible(conversation)
    }
}
