/*
 * Declares the contact-list operations. Each takes a timestamp or subscriber id and an optional
 * callback whose type pairs a Boolean result with the request type that the call sends.
 */
package com.norverex.core.controller.contactlist

import com.norverex.android.base.connection.request.RequestSubscriberBlockAdd
import com.norverex.android.base.connection.request.RequestSubscriberBlockDelete
import com.norverex.android.base.connection.request.RequestSubscriberContactAdd
import com.norverex.android.base.connection.request.RequestSubscriberContactDelete
import callback.ResponseCallback

interface ContactListService {
    /**
     * Unlike the other three methods, the listener here has no default, so callers must pass it or
     * an explicit null.
     */
    fun getContactList(timestamp: Long, listener: ResponseCallback<Boolean, RequestSubscriberContactAdd>?)
    fun deleteContact(subscriberId: Long, listener: ResponseCallback<Boolean, RequestSubscriberContactDelete>? = null)
    fun unblockSubscriber(subscriberId: Long, listener: ResponseCallback<Boolean, RequestSubscriberBlockDelete>? = null)
    fun blockSubscriber(subscriberId: Long, listener: ResponseCallback<Boolean, RequestSubscriberBlockAdd>? = null)
}
