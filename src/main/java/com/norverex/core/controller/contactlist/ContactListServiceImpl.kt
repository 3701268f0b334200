/*
 * Sends contact-list and block-list requests over a SocketConnection, and sends them only while
 * the profile source reports the user as active. When the user is not active, nothing is sent and
 * the listener is never called. Each request type is paired with its own ack class, which receives
 * the request and the callback. getContactList routes its listener through a ListenerWrapper that
 * pendingListeners holds until the response arrives. The other three calls hand the caller's
 * listener straight to the ack.
 */
package com.norverex.core.controller.contactlist

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.FlagOkAck
import com.norverex.android.base.connection.ack.FlagStatusAck
import com.norverex.android.base.connection.ack.SuccessFlagAck
import com.norverex.android.base.connection.ack.ThirdFlagAck
import com.norverex.android.base.connection.request.RequestSubscriberBlockAdd
import com.norverex.android.base.connection.request.RequestSubscriberBlockDelete
import com.norverex.android.base.connection.request.RequestSubscriberContactAdd
import com.norverex.android.base.connection.request.RequestSubscriberContactDelete
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.connection.SocketConnection
import callback.ResponseCallback

class ContactListServiceImpl(
    private val webSocketConnector: SocketConnection,
    private val loggedInUser: ProfileStateSource
) : ContactListService {

    // Keeps wrapped listeners alive until their response arrives.
    private val pendingListeners = mutableListOf<ListenerWrapper>()

    override fun getContactList(timestamp: Long, listener: ResponseCallback<Boolean, RequestSubscriberContactAdd>?) {
        // The inactive case returns silently, so the caller gets no response at all.
        if (loggedInUser.isActive()) {
            // The wrapper is created even when the listener is null. The response is still
            // consumed, and the wrapper still unregisters itself.
            val wrappedListener = ListenerWrapper { response, request, wrapper ->
                pendingListeners.remove(wrapper)
                listener?.onResponse(response, request)
            }
            // The wrapper is registered before send, so a response delivered during send still
            // finds the wrapper to remove rather than leaving it registered afterwards.
            pendingListeners.add(wrappedListener)
            val request = RequestSubscriberContactAdd(timestamp)
            // The ack receives the wrapper, not the caller's listener. Every response therefore
            // passes through the removal step first.
            val ack = ThirdFlagAck(request, wrappedListener)
            webSocketConnector.send(request, ack)
        }
    }

    override fun deleteContact(subscriberId: Long, listener: ResponseCallback<Boolean, RequestSubscriberContactDelete>?) {
        if (loggedInUser.isActive()) {
            val request = RequestSubscriberContactDelete(subscriberId)
            // Here the listener is not tracked in pendingListeners, and it may be null if the
            // caller used the default.
            val ack = FlagStatusAck(request, listener)
            webSocketConnector.send(request, ack)
        }
    }

    override fun unblockSubscriber(subscriberId: Long, listener: ResponseCallback<Boolean, RequestSubscriberBlockDelete>?) {
        if (loggedInUser.isActive()) {
            val request = RequestSubscriberBlockDelete(subscriberId)
            val ack = SuccessFlagAck(request, listener)
            webSocketConnector.send(request, ack)
        }
    }

    override fun blockSubscriber(subscriberId: Long, listener: ResponseCallback<Boolean, RequestSubscriberBlockAdd>?) {
        if (loggedInUser.isActive()) {
            val request = RequestSubscriberBlockAdd(subscriberId)
            val ack = FlagOkAck(request, listener)
            webSocketConnector.send(request, ack)
        }
    }

    // Forwards the response together with itself so the caller can unregister it.
    private class ListenerWrapper(
        private val wrapped: (ServerResponse<Boolean>, RequestSubscriberContactAdd, ListenerWrapper) -> Unit
    ) : ResponseCallback<Boolean, RequestSubscriberContactAdd> {
        /**
         * The wrapper passes itself as the third argument, so the lambda can remove exactly this
         * instance from pendingListeners.
         */
        override fun onResponse(response: ServerResponse<Boolean>, request: RequestSubscriberContactAdd) {
            wrapped(response, request, this)
        }
    }
}
