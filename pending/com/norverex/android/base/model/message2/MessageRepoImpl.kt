package com.norverex.android.base.model.message2

import com.norverex.android.base.connection.ack.MessageSendAck
import com.norverex.android.base.connection.request.RequestMessageSend2
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageSendResponse
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.fetchProfile
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.suspendCoroutine

@Singleton
internal class MessageRepoImpl @Inject constructor(
    private val webSocketConnector: IWebSocketConnector,
    private val database: MessageDatabase,
    private val groupRepo: GroupRepo,
    private val spamFilterController: SpamFilterController,
    private val conversationSlowModeRepo: ConversationSlowModeRepo
) : MessageRepo2 {
    private val pendingRequests: MutableCollection<ResponseCallback> = mutableSetOf()

    private fun updateWithResponseFor(out: Message2.Outbound, msg: MessageSendResponse?) {
    }

    private fun refreshGroupHistoryFor(identifier: ContactableIdentifier) {
    }

    /**
     * Stores the message as SENDING before the network call, so it is saved even if no
     * acknowledgement ever arrives. It then suspends until the ack callback resumes it with a
     * response, which may be null.
     */
    private suspend fun sendMessage(out: Message2.Outbound, identifier: ContactableIdentifier) {
        val outbound = out.copy(status = MessageStatus.SENDING)
        database.messageDao().save(outbound.toMessageEntity())
        if (!hasMessages(identifier)) {
            spamFilterController.onNewConversation(identifier, null)
        }
        // Suspends until the server acknowledges the send request
        val response: MessageSendResponse? = suspendCoroutine { continuation ->
            val callback = MessageSendCallback(this, continuation)
            val request = RequestMessageSend2(outbound)
            // The callback is added to pendingRequests before the request goes out, so it is held
            // before any acknowledgement can come back.
            pendingRequests.add(callback)
            webSocketConnector.send(request, MessageSendAck(request, callback))
        }
        updateWithResponseFor(outbound, response)
        // A null response still goes through updateWithResponseFor but skips the history refresh.
        if (response != null) {
            refreshGroupHistoryFor(identifier)
        }
    }

    private suspend fun setSlowModeExpiry(identifier: ContactableIdentifier) {
        val groupId = identifier.id
        val group = groupRepo.fetchProfile(groupId)
        if (group?.messageConfig?.isSlowModeEnabled == true) {
            conversationSlowModeRepo.setExpiry(groupId)
        }
    }
}
