/*
 * Turns a chat push payload into message notifications. The payload arrives as a JSON string under
 * the "jsonData" input key, which addJsonData puts into the work input. doWork parses it through
 * the private ChatPushData class into per-chat missed counts and last messages, then builds one
 * AndroidMessageNotification per chat that has a missed count. The whole list goes first to the
 * NotificationRepository and then, chat by chat, to the ChatNotificationReceiver. On API level R
 * and below the worker first asks to run in the foreground and fails if that is refused.
 */
package com.norverex.android.notification.workers

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.norverex.android.base.login.LoginIdentity
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.base.notification.v2.AndroidMessageNotification.Message as Message2
import com.norverex.android.notification.AndroidChatNotificationData
import com.norverex.android.notification.ChatNotificationReceiver
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import org.json.JSONObject
import java.util.Base64

class ParsePushDataWorker(
    private val context: Context,
    params: WorkerParameters,
    lastKnownLoggedInUserInfo: LoginIdentity,
    private val androidNotificationManager: NotificationRepository,
    private val androidNotificationHelper: NotificationHelper,
    private val chatNotificationReceiver: ChatNotificationReceiver
) : CoroutineWorker(context, params) {

    private val loggedInUserInfo = lastKnownLoggedInUserInfo

    @Throws(IllegalArgumentException::class)
    override suspend fun doWork(): Result {
        // If setForeground throws IllegalStateException here, the error is logged and passed to
        // Callbacks.throwableHandler, and the work fails before any input is read.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            try {
                setForeground(getForegroundInfo())
            } catch (e: IllegalStateException) {
                val tag = "PurgeMessageWorker"
                Logger.error(tag, "App not able to run in foreground at this point", e)
                Callbacks.throwableHandler(e)
                return Result.failure()
            }
        }

        // A missing "jsonData" entry fails the work, while parsing errors thrown by ChatPushData
        // propagate out of doWork.
        val jsonData = inputData.getString("jsonData") ?: return Result.failure()
        val chatPushData = ChatPushData(loggedInUserInfo, jsonData)

        // Only chats present in missedCounts get a notification, so a last message for a chat with
        // no missed count is dropped, and a chat with a count but no last message gets a null
        // message.
        val notifications = chatPushData.missedCounts.entries.map { entry ->
            val contactId = entry.key
            val missedCount = entry.value

            val message: Message2? =
                chatPushData.lastMessages[contactId]?.run {
                    Message2(senderId, mimeType, content, timestampMicro, uuid)
                }

            AndroidMessageNotification(contactId, missedCount, message)
        }

        // The repository receives the full list before the per-chat receiver calls below. The
        // receiver's message passes an empty string as its second field and converts by integer
        // division, so timestampMicro 1700000000123456 becomes 1700000000123.
        androidNotificationManager.showNotifications(notifications)
        // The chats' notifications take their reply and mark-as-read actions (timestamps in ms).
        notifications.forEach { (chatId, count, last) ->
            chatNotificationReceiver.showNotification(context, AndroidChatNotificationData(chatId, count,
                last?.run { AndroidChatNotificationData.Message(senderId, "", mimeType, content, timestampMicro / 1000, uuid) }))
        }

        // Success is returned once both passes finish, and the results of those calls are not
        // checked.
        return Result.success()
    }

    /**
     * Supplies a fixed notification id and the service notification from NotificationHelper, and
     * is used by doWork on the older API levels.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(
            -1999996000,
            androidNotificationHelper.buildServiceNotification()
        )
    }

    /**
     * All parsing runs in the init block, so a constructed instance already holds both maps.
     * Fields read with get* throw when absent or of the wrong type, while those read with opt*
     * fall back.
     */
    private class ChatPushData @Throws(IllegalArgumentException::class) constructor(
        lastKnownLoggedInUserInfo: LoginIdentity,
        chatPushJsonString: String
    ) {

        companion object ChatPushDataCompanion

        /**
         * Holds the last message per chat, so a later array entry for the same chat overwrites an
         * earlier one.
         */
        val lastMessages = mutableMapOf<ContactableIdentifier, Message2>()
        /**
         * Keys combine the id with the group flag, so a private chat and a group with the same
         * numeric id stay separate.
         */
        val missedCounts = mutableMapOf<ContactableIdentifier, Int>()

        init {
            val json = JSONObject(chatPushJsonString)
            // Both top-level entries are optional, and when one is absent its map simply stays
            // empty.
            val lastMessagesArray = json.optJSONArray("lastMessages")
            val missedCountsJson = json.optJSONObject("missedCounts")

            val privateMissedCounts = missedCountsJson?.optJSONObject("private")
            val groupMissedCounts = missedCountsJson?.optJSONObject("group")

            if (lastMessagesArray != null) {
                val myId = lastKnownLoggedInUserInfo.userId

                for (index in 0 until lastMessagesArray.length()) {
                    val lastMessageJson = lastMessagesArray.getJSONObject(index)

                    val recipientId = lastMessageJson
                        .getJSONObject("recipient")
                        .getLong("id")
                    val originatorId = lastMessageJson
                        .getJSONObject("originator")
                        .getLong("id")
                    val isGroup = lastMessageJson
                        .getBoolean("isGroup")
                    val mimeType = lastMessageJson.getString("mimeType")
                    val content = lastMessageJson.optString("data")
                    val timestamp = lastMessageJson.getLong("timestamp")
                    val uuid = lastMessageJson.optString("id")

                    val identifier = identifierFor(myId, originatorId, recipientId, isGroup)
                    // The "data" text is Base64 and is decoded as UTF-8; invalid Base64 makes the
                    // decoder throw IllegalArgumentException. The timestamp is stored as received.
                    val message = Message2(
                        originatorId,
                        mimeType!!,
                        String(Base64.getDecoder().decode(content), Charsets.UTF_8),
                        timestamp,
                        uuid
                    )

                    lastMessages[identifier] = message
                }
            }

            if (privateMissedCounts != null) {
                // Keys are numeric ids held as strings, so a non-numeric key makes toLong throw
                // NumberFormatException.
                for (key in privateMissedCounts.keys()) {
                    missedCounts[ContactableIdentifier(key.toLong(), false)] =
                        privateMissedCounts.getInt(key)
                }
            }

            if (groupMissedCounts != null) {
                // Group counts use the true flag, so they never overwrite the private counts
                // stored above.
                for (key in groupMissedCounts.keys()) {
                    missedCounts[ContactableIdentifier(key.toLong(), true)] =
                        groupMissedCounts.getInt(key)
                }
            }
        }

        // Private chats are keyed by the other party, groups by the group id.
        private fun identifierFor(
            myId: Long,
            originatorId: Long,
            recipientId: Long,
            isGroup: Boolean
        ): ContactableIdentifier {
            // Worked example with myId 5: a private message from 7 to 5 gives id 7, one from 5 to
            // 7 gives recipient 7, and a group message to 42 gives 42 whoever sent it.
            val isPrivateFromSender = !isGroup && recipientId == myId

            val id = when {
                isGroup -> recipientId
                isPrivateFromSender -> originatorId
                else -> recipientId
            }

            return ContactableIdentifier(id, isGroup)
        }
    }

    companion object {

        @JvmStatic
        fun addJsonData(dataBuilder: Data.Builder, data: String): Data.Builder {
            dataBuilder.putString("jsonData", data)
            return dataBuilder
        }
    }
}
