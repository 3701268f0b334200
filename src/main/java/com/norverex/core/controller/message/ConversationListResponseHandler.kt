/*
 * Handles the server reply to a conversation-list request. On success with data, each conversation
 * is converted to an SDO and passed to the message processor and then the conversation processor,
 * and both get the request timestamp. Whatever the outcome, the listener given through the
 * assisted factory is then told whether the request succeeded. The timestamp picks the
 * initial-load or the page-load callback. Only the listener is supplied per instance; the two
 * processors and the profile source are injected.
 */
package com.norverex.core.controller.message

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.MessageConversationListRequest
import com.norverex.android.base.model.message.ConversationData
import com.norverex.android.base.model.message.network.toConversationSdo
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.common.Logger
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class ConversationListResponseHandler @AssistedInject constructor(
    @Assisted
    private val conversationListProcessingFinished: ConversationListListener,
    private val conversationListMessageProcessor: ConversationListProcessor,
    private val conversationListConversationProcessor: ConversationListProcessor,
    private val loggedInUser: ProfileStateSource
) : ResponseCallback<List<ConversationData>, MessageConversationListRequest> {

    private val TAG = ConversationListResponseHandler::class.java.simpleName

    @AssistedFactory
    interface ConversationListResponseHandlerFactory {
        fun create(conversationListProcessingFinished: ConversationListListener): ConversationListResponseHandler
    }

    override fun onResponse(
        response: ServerResponse<List<ConversationData>>,
        request: MessageConversationListRequest
    ) {
        Logger.debug(TAG, "onResponse() $response")
        val user = loggedInUser.observeUpdates().value
        val userId = user.id
        val conversationData = response.data
        // A successful response with null data runs no processor but still reports success to the
        // listener below.
        if (response.isSuccess && conversationData != null) {
            val sdos = conversationData.map { it.toConversationSdo() }
            // Both processors get the same converted list, and message processing runs first.
            conversationListMessageProcessor.process(sdos, request.timestamp)
            conversationListConversationProcessor.process(sdos, request.timestamp)
        }
        // A request with a timestamp asks for a further page; without one it is the initial load
        if (request.timestamp != null) {
            conversationListProcessingFinished.onPageLoadComplete(response.isSuccess)
        } else {
            conversationListProcessingFinished.onInitialLoadComplete(response.isSuccess)
        }
    }
}
