/*
 * Sends group requests over a SocketConnection, using three callback strategies. requestJoinGroup
 * wraps the caller's listener in a JoinGroupRequestListener that pendingJoinRequests holds until
 * the response, then reports successful results to analytics. updateGroup and joinGroup each share
 * one long-lived dispatcher per service. On success, the dispatcher schedules a GroupRepo refresh
 * from the returned group's id and hash, then forwards to the callback stored for that request.
 * leaveGroup and updateGroupMemberAdminStatus send directly. Only joinGroup checks whether the
 * user is active.
 */
package com.norverex.core.controller.group

import android.content.Context
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.BooleanAck
import com.norverex.android.base.connection.ack.GroupAck
import com.norverex.android.base.connection.ack.GroupAck2
import com.norverex.android.base.connection.ack.GroupMemberAddAck
import com.norverex.android.base.connection.ack.GroupMemberDeleteAck
import com.norverex.android.base.connection.request.GroupCreateRequest
import com.norverex.android.base.connection.request.GroupMemberAddRequest
import com.norverex.android.base.connection.request.GroupMemberUpdateRequest
import com.norverex.android.base.connection.request.GroupProfileUpdateRequest
import com.norverex.android.base.connection.request.RequestGroupMemberDelete
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses.UserStatus
import callback.ResponseCallback
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class GroupServiceImpl(
    private val webSocketConnector: SocketConnection,
    private val loggedInUser: ProfileStateSource,
    private val analytics: InfoSheetCallbacks,
    private val context: Context,
    groupRepo: GroupRepo
) : GroupService {

    /**
     * The list holds the wrappers strongly. Each wrapper holds the caller's listener only weakly.
     */
    private val pendingJoinRequests = mutableListOf<JoinGroupRequestListener>()
    /**
     * There is one dispatcher instance per service, shared by every joinGroup call. Per-request
     * callbacks are looked up by the request object.
     */
    private val joinGroupCallback = JoinGroupResponseListener(groupRepo)
    private val groupFetchCallback = GroupFetchListener(groupRepo)

    private fun sendJoinGroupRequest(request: GroupMemberAddRequest, listener: ResponseCallback<Unit, GroupMemberAddRequest>?) {
        // The wrapper is given this same list so it can remove itself when its response arrives.
        val wrappedListener = JoinGroupRequestListener(analytics, pendingJoinRequests, listener)
        pendingJoinRequests.add(wrappedListener)
        webSocketConnector.send(request, GroupMemberAddAck(request, wrappedListener))
    }

    override fun leaveGroup(groupId: Long) {
        val request = RequestGroupMemberDelete(groupId)
        // A null listener means no result is delivered to any caller. The analytics call below
        // runs right after send, whatever the server answers.
        webSocketConnector.send(request, GroupMemberDeleteAck(request, null))
        analytics.reportUser(groupId)
    }

    override fun updateGroup(group: Group, listener: ResponseCallback<Group, GroupCreateRequest>?) {
        val request = GroupCreateRequest(group)
        // A null listener is not registered, but the response still reaches groupFetchCallback.
        // The repo refresh therefore still happens.
        listener?.let { groupFetchCallback.putCallback(request, it) }
        webSocketConnector.send(request, GroupAck2(request, groupFetchCallback))
    }

    override fun joinGroup(
        group: Group,
        canEditPassword: Boolean,
        password: String?,
        passworded: Boolean,
        listener: ResponseCallback<Group, GroupProfileUpdateRequest>
    ) {
        // If the user is inactive, nothing is registered or sent, and the listener is never
        // called.
        if (loggedInUser.isActive()) {
            val request = GroupProfileUpdateRequest(group, canEditPassword, password, passworded)
            // The callback is registered before send, so the dispatcher can find it even if the
            // response arrives during send.
            joinGroupCallback.putCallback(request, listener)
            webSocketConnector.send(request, GroupAck(request, joinGroupCallback))
        }
    }

    /**
     * No active-user check here, unlike joinGroup.
     */
    override fun requestJoinGroup(
        groupId: Long, password: String?, referredBy: String?, listener: ResponseCallback<Unit, GroupMemberAddRequest>?
    ) = sendJoinGroupRequest(
        request = GroupMemberAddRequest(groupId, password, referredBy),
        listener = listener
    )

    override fun updateGroupMemberAdminStatus(
        status: UserStatus,
        userId: Long,
        groupId: Long,
        listener: ResponseCallback<Boolean, GroupMemberUpdateRequest>?
    ) {
        // The status enum is converted to its serverValue before it goes into the request.
        val request = GroupMemberUpdateRequest(userId, groupId, status.serverValue)
        webSocketConnector.send(request, BooleanAck(request, listener))
    }

    // Unregisters itself on response, forwards to the caller's listener and reports successful joins.
    private class JoinGroupRequestListener(
        private val analytics: InfoSheetCallbacks,
        private val joinGroupRequestListeners: MutableList<JoinGroupRequestListener>,
        givenListener: ResponseCallback<Unit, GroupMemberAddRequest>?
    ) : ResponseCallback<Unit, GroupMemberAddRequest> {

        /**
         * The reference is weak, so a listener that has been collected is simply skipped. Removal
         * and the analytics report still run.
         */
        private val listenerRef = WeakReference<ResponseCallback<Unit, GroupMemberAddRequest>?>(givenListener)

        override fun onResponse(response: ServerResponse<Unit>, request: GroupMemberAddRequest) {
            // The order is: unregister, then forward to the caller, then report analytics only on
            // success.
            joinGroupRequestListeners.remove(this)

            listenerRef.get()?.onResponse(response, request)

            if (response.isSuccess) {
                analytics.removeMember(request.groupId)
            }
        }
    }

    /**
     * Acts as the shared ack listener for updateGroup. It refreshes the repo on success and
     * dispatches to the caller registered for that request.
     */
    private class GroupFetchListener(private val groupRepo: GroupRepo) :
        ResponseCallback<Group, GroupCreateRequest> {

        // Per-request callbacks, held weakly so callers are not leaked.
        private val pendingCallbacks =
            WeakHashMap<GroupCreateRequest, WeakReference<ResponseCallback<Group, GroupCreateRequest>?>>()

        /**
         * The map is keyed by request equality. Putting an equal request again replaces the
         * earlier callback. The entry also vanishes once nothing else references the request.
         */
        fun putCallback(request: GroupCreateRequest, callback: ResponseCallback<Group, GroupCreateRequest>?) {
            pendingCallbacks[request] = WeakReference(callback)
        }

        override fun onResponse(response: ServerResponse<Group>, request: GroupCreateRequest) {
            if (response.isSuccess) {
                // The refresh is scheduled only when the response succeeded and carried a group,
                // and it runs before the caller's callback.
                response.data?.let { groupRepo.scheduleRefresh(it.id, it.hash) }
            }
            // The entry is removed before it is invoked, so each callback runs at most once. A
            // repeated response for the same request finds nothing.
            pendingCallbacks.remove(request)?.get()?.onResponse(response, request)
        }
    }

    /**
     * Acts as the shared ack listener for joinGroup. It works the same way as GroupFetchListener
     * but is keyed by GroupProfileUpdateRequest.
     */
    private class JoinGroupResponseListener(private val groupRepo: GroupRepo) :
        ResponseCallback<Group, GroupProfileUpdateRequest> {

        // Per-request callbacks, held weakly so callers are not leaked.
        private val pendingCallbacks =
            WeakHashMap<GroupProfileUpdateRequest, WeakReference<ResponseCallback<Group, GroupProfileUpdateRequest>?>>()

        fun putCallback(request: GroupProfileUpdateRequest, callback: ResponseCallback<Group, GroupProfileUpdateRequest>?) {
            pendingCallbacks[request] = WeakReference(callback)
        }

        override fun onResponse(response: ServerResponse<Group>, request: GroupProfileUpdateRequest) {
            if (response.isSuccess) {
                // Destructuring takes Group's component1 and component2 by position. It matches
                // the id and hash that GroupFetchListener reads by name only while those stay
                // Group's first two components.
                response.data?.let { (id, hash) -> groupRepo.scheduleRefresh(id, hash) }
            }
            pendingCallbacks.remove(request)?.get()?.onResponse(response, request)
        }
    }

    companion object {
        private val TAG = GroupServiceImpl::class.java.simpleName
    }
}
