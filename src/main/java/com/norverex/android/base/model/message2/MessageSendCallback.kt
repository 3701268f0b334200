package com.norverex.android.base.model.message2

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestMessageSend2
import com.norverex.android.base.model.message.MessageSendResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes a send with the server's answer (null when refused) and lets the store drop it. */
internal class MessageSendCallback(
    private val repo: MessageRepoImpl,
    private val continuation: Continuation<MessageSendResponse?>,
) : ResponseCallback<MessageSendResponse?, RequestMessageSend2> {
    override fun onResponse(response: ServerResponse<MessageSendResponse?>, request: RequestMessageSend2) {
        repo.pendingRequests.remove(this)
        continuation.resume(response.data)
    }
}
