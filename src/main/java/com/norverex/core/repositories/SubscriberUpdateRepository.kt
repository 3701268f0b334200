/*
 * Sends a subscriber profile update over the socket and reports the saved result to an
 * UpdateListener. updateSubscriber builds the request, creates a one-shot callback, registers it
 * in pendingCallbacks and sends it with an ack. On reply, the callback removes itself first, then
 * reports the returned subscriber and extended data or an error. A JSONException while sending is
 * logged, unregisters the callback and reports an error straight away.
 */
package com.norverex.core.repositories

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.SubscriberProfileAck
import com.norverex.android.base.connection.request.SubscriberProfileUpdateRequest
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberWithExtended
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import profile.SubscriberProfileUpdateCommand
import org.json.JSONException

class SubscriberUpdateRepository(private val webSocket: SocketClient) : SubscriberProfileUpdateCommand {
    private val tag = SubscriberUpdateRepository::class.java.simpleName

    private val pendingCallbacks = mutableListOf<ResponseCallback<*, *>>()

    override fun updateSubscriber(
        subscriberId: Long,
        nickname: String?,
        status: String?,
        categoryIds: List<Int>?,
        extended: Subscriber.Extended?,
        callbacks: SubscriberProfileUpdateCommand.UpdateListener
    ) {
        // Null fields are passed to the request unchanged; how they are encoded is up to
        // SubscriberProfileUpdateRequest.
        val request = SubscriberProfileUpdateRequest(
            subscriberId = subscriberId,
            nickname = nickname,
            status = status,
            categoryIds = categoryIds,
            extended = extended
        )

        val callback: ResponseCallback<SubscriberWithExtended, SubscriberProfileUpdateRequest> = object : ResponseCallback<SubscriberWithExtended, SubscriberProfileUpdateRequest> {
            override fun onResponse(response: ServerResponse<SubscriberWithExtended>, request: SubscriberProfileUpdateRequest) {
                // Removing before notifying keeps the list free of this entry even if the listener
                // throws.
                pendingCallbacks.remove(this)
                if (response.isSuccess && response.data != null) {
                    val result = response.data as SubscriberWithExtended
                    callbacks.onSuccess(result.subscriber, result.extended)
                } else {
                    callbacks.onError()
                }
            }
        }

        // Registered before sending so the callback stays referenced while the reply is
        // outstanding.
        pendingCallbacks.add(callback)
        val ack = SubscriberProfileAck(request, callback)
        try {
            webSocket.send(request, ack)
        } catch (e: JSONException) {
            Logger.error(tag, "Failed to update Subscriber: $extended via the web socket connection", e)

            // Unregistering here means the failed send leaves no entry behind; other exception
            // types are not caught and reach the caller.
            pendingCallbacks.remove(callback)
            callbacks.onError()
        }
    }

}
