package com.norverex.android.notification.v2.builder

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.Person
import com.norverex.android.R
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageFactory
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.base.notification.v2.AndroidNotificationRepo
import com.norverex.android.util.interactor.AvatarFetcherInteractor
import com.norverex.android.util.interactor.PersonInteractor
import com.norverex.android.util.removeMessagePrefix
import com.norverex.android.util.replaceEmoticons
import com.norverex.common.Callbacks

internal class MessageNotificationCreationInteractorImpl(
    private val context: Context,
    private val avatarFetcher: AvatarFetcherInteractor,
    private val personInteractor: PersonInteractor
) : MessageNotificationCreationInteractor {
    override suspend fun getPerson(contactableIdentifier: ContactableIdentifier): Person =
        personInteractor.createPerson(contactableIdentifier)

    override fun getMessageText(
        message: AndroidMessageNotification.Message,
        unreadCount: Int
    ): CharSequence {
        // The handled types mirror NotificationUpdateInteractor.supportedMessageTypes, and any
        // other type lands in the else branch.
        return when (val mimeType = MessageFactory.mimeTypeOf(message.mimeType)) {
            // Plain text has its message prefix removed and emoticons replaced. Null content shows
            // the new-message count instead.
            MimeType.PLAIN_TEXT -> message.content
                ?.removeMessagePrefix()
                ?.replaceEmoticons()
                ?: getUnreadCountText(unreadCount)
            MimeType.NORVEREX_IMAGE_LINK -> context.getString(R.string.notification_message_image)
            MimeType.NORVEREX_VOICE_LINK -> context.getString(R.string.notification_message_voice)
            MimeType.HTML,
            MimeType.IMP -> context.getString(R.string.notification_message_rich)
            MimeType.NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE,
            MimeType.NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE -> {
                context.getString(R.string.notification_message_private_request_response)
            }
            else -> {
                // The error is passed to Callbacks, not thrown here, so the notification still
                // appears with the new-message count.
                val error = IllegalArgumentException("Unsupported mimetype: $mimeType")
                Callbacks.throwableHandler(error)
                getUnreadCountText(unreadCount)
            }
        }
    }

    override suspend fun getAvatar(contactableIdentifier: ContactableIdentifier): Bitmap? {
        return avatarFetcher.fetchAvatar(contactableIdentifier)
    }

    /**
     * Each plural picks its form by its own count. For example, 5 messages in 2 chats selects the
     * plural form for 5 and the plural form for 2.
     */
    override fun getUnreadText(unreadInfo: AndroidNotificationRepo.UnreadInfo): CharSequence {
        val messageText = context.resources.getQuantityString(
            R.plurals.notification_unread_messages,
            unreadInfo.messageCount,
            unreadInfo.messageCount
        )
        val banText = context.resources.getQuantityString(
            R.plurals.notification_unread_chats,
            unreadInfo.chatCount,
            unreadInfo.chatCount
        )
        // The chats string is the template, and its ^1 placeholder receives the messages phrase.
        return TextUtils.expandTemplate(banText, messageText)
    }

    override fun getUnreadCountText(unreadCount: Int): CharSequence {
        // The count selects the plural form and is also passed as text for the placeholder. In
        // English, 1 selects the "one" form and 3 the "other" form.
        return context.resources.getQuantityString(
            R.plurals.notification_new_messages,
            unreadCount,
            unreadCount.toString()
        )
    }

    /**
     * Subscribes to the contact, unlike getPerson, which fetches it once.
     */
    override suspend fun getPersonDetails(contactableIdentifier: ContactableIdentifier): CharSequence {
        return personInteractor.getDisplayName(contactableIdentifier)
    }
}
