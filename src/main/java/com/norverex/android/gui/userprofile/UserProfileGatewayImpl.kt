/*
 * Adapts callback-based contact commands and a flow of the logged-in subscriber to the suspend and
 * Flow API of UserProfileGateway. The current-user stream is the profile update flow mapped to
 * each subscriber's id. The contact calls suspend until their callback resumes them with the
 * response's success flag.
 */
package com.norverex.android.gui.userprofile

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestSubscriberContactAdd
import com.norverex.android.base.connection.request.RequestSubscriberContactDelete
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.core.controller.contactlist.ContactListService
import callback.ResponseCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserProfileGatewayImpl(
    private val contactCommands: ContactListService,
    loggedInUser: ProfileStateSource,
) : UserProfileGateway {

    /**
     * IdMappingFlow keeps no state, so every collector of this flow collects observeUpdates()
     * afresh.
     */
    private val contactIds: Flow<Long> = IdMappingFlow(loggedInUser.observeUpdates())

    override fun observeCurrentUserId() = contactIds

    /**
     * Suspends until the callback fires, and returns true only when the server response reports
     * success.
     */
    override suspend fun removeFromContactList(id: Long) = suspendCoroutine { cont ->
        contactCommands.deleteContact(id, ContactRemoveCallback(cont))
    }

    override suspend fun addToContactList(id: Long) = suspendCoroutine { cont ->
        contactCommands.getContactList(id, ContactAddCallback(cont))
    }

    /**
     * Gives the same result as map { it.id }: each Subscriber is forwarded downstream as its id,
     * in order, and the downstream collector's suspension is passed through.
     */
    private class IdMappingFlow(private val upstream: Flow<Subscriber>) : Flow<Long> {
        override suspend fun collect(collector: FlowCollector<Long>) =
            upstream.collect(IdMappingCollector(collector))

        private class IdMappingCollector(private val collector: FlowCollector<Long>) : FlowCollector<Subscriber> {
            override suspend fun emit(value: Subscriber) = collector.emit(value.id)
        }
    }

    /**
     * Resuming a continuation a second time throws IllegalStateException, so each call needs
     * exactly one response.
     */
    private class ContactAddCallback(
        private val continuation: Continuation<Boolean>
    ) : ResponseCallback<Boolean, RequestSubscriberContactAdd> {
        override fun onResponse(response: ServerResponse<Boolean>, request: RequestSubscriberContactAdd) {
            continuation.resume(response.isSuccess)
        }
    }

    private class ContactRemoveCallback(
        private val continuation: Continuation<Boolean>
    ) : ResponseCallback<Boolean, RequestSubscriberContactDelete> {
        override fun onResponse(response: ServerResponse<Boolean>, request: RequestSubscriberContactDelete) {
            continuation.resume(response.isSuccess)
        }
    }
}
