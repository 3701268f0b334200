/*
 * Turns each group-event operation into one request sent over the socket connection, and suspends
 * the caller until the matching ack delivers a response to a callback. Every method follows the
 * same path: it builds an anonymous ResponseCallback, registers it in pendingRequests, and sends
 * the request with an ack that wraps that callback. On response, the callback removes itself, then
 * either resumes with the data or throws a GroupEventException built from the request and the
 * response. pendingRequests is the only state the methods share.
 */
package com.norverex.android.base.groupevents

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GenericEmptyAck
import com.norverex.android.base.connection.ack.GroupEventAck
import com.norverex.android.base.connection.ack.GroupEventAck2
import com.norverex.android.base.connection.ack.GroupEventBatchAck
import com.norverex.android.base.connection.ack.GroupEventListAck
import com.norverex.android.base.connection.ack.GroupEventListEntry
import com.norverex.android.base.connection.ack.GroupEventResult
import com.norverex.android.base.connection.request.GroupEventCreateRequest
import com.norverex.android.base.connection.request.GroupEventListRequest
import com.norverex.android.base.connection.request.GroupEventRequest
import com.norverex.android.base.connection.request.RequestGroupEventUpdate
import com.norverex.android.base.connection.request.SubscriberGroupEventAddRequest
import com.norverex.android.base.connection.request.SubscriberGroupEventListRequest
import com.norverex.android.base.connection.request.SubscriberGroupEventRemoveRequest
import com.norverex.android.base.login.LoginController
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Every method uses suspendCoroutine, which cannot be cancelled, so a caller stays suspended until
 * the ack delivers a response.
 */
class GroupEventServiceImpl(
    private val webSocketConnector: SocketConnection,
    private val loginControllerV3: LoginController,
) : GroupEventService {

    /**
     * Keeps each in-flight callback referenced from send until its response. Its ConcurrentHashMap
     * keys let adds and removes run from different threads, and anonymous callbacks are matched by
     * identity.
     */
    private val pendingRequests = Collections.newSetFromMap(ConcurrentHashMap<ResponseCallback<*, *>, Boolean>())

    /**
     * Resolves to Unit on success and returns no event data. The request carries only eventId, and
     * its ack is the generic empty one.
     */
    override suspend fun getEvent(eventId: Long): Unit = suspendCoroutine { cont ->
        val callback = object : ResponseCallback<Unit, SubscriberGroupEventRemoveRequest> {
            override fun onResponse(res: ServerResponse<Unit>, req: SubscriberGroupEventRemoveRequest) {
                // The removal runs on success and on failure, and it happens before resuming, so
                // the caller never continues while this callback is still registered.
                pendingRequests.remove(this)
                if (res.isSuccess) cont.resume(Unit)
                else cont.resumeWithException(GroupEventException(req, res))
            }
        }
        // The callback is added before send, because a response that ran remove before add would
        // leave the callback in the set permanently.
        SubscriberGroupEventRemoveRequest(eventId).also { req ->
            pendingRequests.add(callback)
            webSocketConnector.send(req, GenericEmptyAck(req, callback))
        }
    }

    override suspend fun createEvent(event: GroupEvent): GroupEvent = suspendCoroutine { cont ->
        val callback = object : ResponseCallback<GroupEvent, GroupEventCreateRequest> {
            override fun onResponse(res: ServerResponse<GroupEvent>, req: GroupEventCreateRequest) {
                pendingRequests.remove(this)
                // A success whose data is null or not a GroupEvent is treated as a failure, so the
                // caller gets either a non-null event or an exception.
                val createdEvent = res.data as? GroupEvent
                if (res.isSuccess && createdEvent != null) cont.resume(createdEvent)
                else cont.resumeWithException(GroupEventException(req, res))
            }
        }
        GroupEventCreateRequest(event).also { req ->
            pendingRequests.add(callback)
            webSocketConnector.send(req, GroupEventAck(req, callback))
        }
    }

    /**
     * An empty id list returns at once, without suspending and without touching pendingRequests.
     */
    override suspend fun getEvents(idList: List<Long>): List<GroupEventResult> = when {
        idList.isEmpty() -> emptyList() // do not send an empty GroupEventRequest
        else -> suspendCoroutine { cont ->
            val callback = object : ResponseCallback<List<GroupEventResult>, GroupEventRequest> {
                override fun onResponse(res: ServerResponse<List<GroupEventResult>>, req: GroupEventRequest) {
                    pendingRequests.remove(this)
                    // On success, data that is null or not a List resumes with an empty list. The
                    // cast does not check element types.
                    if (res.isSuccess) cont.resume(res.data as? List<GroupEventResult> ?: emptyList())
                    else cont.resumeWithException(GroupEventException(req, res))
                }
            }
            GroupEventRequest(idList).also { req ->
                pendingRequests.add(callback)
                webSocketConnector.send(req, GroupEventBatchAck(req, callback))
            }
        }
    }

    /**
     * Works like getEventsForGroup, but the request is SubscriberGroupEventListRequest(true)
     * instead of one scoped to a group.
     */
    override suspend fun getAllEvents(): List<GroupEventListEntry> = suspendCoroutine { cont ->
        val listCallback = object : ResponseCallback<List<GroupEventListEntry>, JsonRequest> {
            override fun onResponse(res: ServerResponse<List<GroupEventListEntry>>, req: JsonRequest) {
                pendingRequests.remove(this)
                if (res.isSuccess) cont.resume(res.data as? List<GroupEventListEntry> ?: emptyList())
                else cont.resumeWithException(GroupEventException(req, res))
            }
        }
        SubscriberGroupEventListRequest(true).also { req ->
            pendingRequests.add(listCallback)
            webSocketConnector.send(req, GroupEventListAck(req, listCallback))
        }
    }

    /**
     * Has the same shape as getEvent: it resolves to Unit with no data, and the request carries
     * only eventId.
     */
    override suspend fun deleteEvent(eventId: Long): Unit = suspendCoroutine { cont ->
        val callback = object : ResponseCallback<Unit, SubscriberGroupEventAddRequest> {
            override fun onResponse(res: ServerResponse<Unit>, req: SubscriberGroupEventAddRequest) {
                pendingRequests.remove(this)
                if (res.isSuccess) cont.resume(Unit)
                else cont.resumeWithException(GroupEventException(req, res))
            }
        }
        SubscriberGroupEventAddRequest(eventId).also { req ->
            pendingRequests.add(callback)
            webSocketConnector.send(req, GenericEmptyAck(req, callback))
        }
    }

    /**
     * Both the edited event and the original go into the request. The result is the event taken
     * from the response, not the event argument.
     */
    override suspend fun updateEvent(event: GroupEvent, original: GroupEvent): GroupEvent = suspendCoroutine { cont ->
        val callback = object : ResponseCallback<GroupEvent?, RequestGroupEventUpdate> {
            override fun onResponse(res: ServerResponse<GroupEvent?>, req: RequestGroupEventUpdate) {
                pendingRequests.remove(this)
                // The callback is typed GroupEvent? so a null payload can arrive, and null or
                // non-GroupEvent data is reported as a failure even when isSuccess is true.
                val updatedEvent = res.data as? GroupEvent
                if (res.isSuccess && updatedEvent != null) cont.resume(updatedEvent)
                else cont.resumeWithException(GroupEventException(req, res))
            }
        }
        RequestGroupEventUpdate(event, original).also { req ->
            pendingRequests.add(callback)
            webSocketConnector.send(req, GroupEventAck2(req, callback))
        }
    }

    override suspend fun getEventsForGroup(groupId: Long): List<GroupEventListEntry> = suspendCoroutine { cont ->
        val listCallback = object : ResponseCallback<List<GroupEventListEntry>, JsonRequest> {
            override fun onResponse(res: ServerResponse<List<GroupEventListEntry>>, req: JsonRequest) {
                pendingRequests.remove(this)
                if (res.isSuccess) cont.resume(res.data as? List<GroupEventListEntry> ?: emptyList())
                else cont.resumeWithException(GroupEventException(req, res))
            }
        }
        // For example, groupId 42 sends GroupEventListRequest(42, true), and a successful response
        // with null data resumes with an empty list.
        GroupEventListRequest(groupId, true).also { req ->
            pendingRequests.add(listCallback)
            webSocketConnector.send(req, GroupEventListAck(req, listCallback))
        }
    }
}
