/*
 * Loads group members from the server one page at a time over the socket connection and hands each
 * new batch to the onNewMembers callback. The Paging library calls load; append requests go
 * through fetchPage, which sends a regular member list request and suspends until its response
 * callback resumes it. Each returned member also has a profile refresh scheduled in
 * subscriberRepo. Prepend and refresh never contact the server.
 */
package com.norverex.android.base.members

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupMembersAck
import com.norverex.android.base.connection.request.PagedListRequestParameters
import com.norverex.android.base.connection.request.RequestGroupMemberRegularList
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@OptIn(ExperimentalPagingApi::class)
class MemberPagingSource2(
    private val groupId: Long,
    private val onNewMembers: (members: List<MemberEntry>) -> Unit,
    private val subscriberRepo: PresenceProfileStorage,
    private val webSocketConnector: SocketConnection
) : RemoteMediator<Int, MemberEntry>() {

    /**
     * Holds each pending response callback from the moment its request is sent until its response
     * arrives.
     */
    private val members = mutableListOf<ResponseCallback<List<MemberEntrySdo>, RequestGroupMemberRegularList>>()

    /**
     * Suspends until the server answers. The result is either a success that reports whether this
     * was the last page, or an error that carries the response code.
     */
    private suspend fun fetchPage(afterSubscriberId: Long, pageSize: Int): MediatorResult {
        return suspendCoroutine { continuation ->
            val request = RequestGroupMemberRegularList(
                PagedListRequestParameters(
                    groupId = groupId,
                    pageSize = pageSize,
                    afterSubscriberId = afterSubscriberId
                )
            )
            Logger.debug(TAG, "requesting $pageSize items afterSubscriberId: $afterSubscriberId")
            val callback =
                object : ResponseCallback<List<MemberEntrySdo>, RequestGroupMemberRegularList> {
                    override fun onResponse(
                        serverResponse: ServerResponse<List<MemberEntrySdo>>,
                        req: RequestGroupMemberRegularList
                    ) {
                        // The callback is done once a response arrives, so it leaves the pending
                        // list first, on both the success and the error path.
                        members.remove(this)
                        if (serverResponse.isSuccess && serverResponse.data != null) {
                            val data = serverResponse.data
                            val items = data.map { sdo ->
                                subscriberRepo.scheduleRefresh(sdo.id, sdo.hash)
                                MemberEntry(sdo.id, sdo.capabilities)
                            }
                            // An empty page is not passed on, so onNewMembers always receives at
                            // least one entry.
                            if (items.isNotEmpty()) {
                                onNewMembers(items)
                            }
                            // A short page marks the end of the list. With pageSize 20, a reply of
                            // 7 items ends paging, while 20 items allows another append.
                            val endOfPagination = data.size < req.params.pageSize
                            continuation.resume(
                                MediatorResult.Success(
                                    endOfPagination
                                )
                            )
                        } else {
                            continuation.resume(
                                MediatorResult.Error(RuntimeException("Error retrieving banned users: ${serverResponse.code}"))
                            )
                        }
                    }

                }
            members.add(callback)
            webSocketConnector.send(request, GroupMembersAck(request, callback))
        }
    }

    /**
     * Only APPEND fetches. The new page starts after the last loaded member, or after id 0 when
     * nothing is loaded yet.
     */
    override suspend fun load(
        type: LoadType,
        state: PagingState<Int, MemberEntry>
    ): MediatorResult {
        val pageSize = state.config.pageSize
        // Page sizes outside 1..50 throw here instead of returning a MediatorResult.Error.
        if (pageSize < 1 || pageSize > 50) {
            throw UnsupportedOperationException("Cannot load $pageSize items. Out of limits.")
        }
        return when (type) {
            LoadType.APPEND -> {
                val lastItem = state.lastItemOrNull()
                fetchPage(afterSubscriberId = lastItem?.id ?: 0, pageSize = pageSize)
            }
            // Prepend reports the end of pagination right away, so nothing is ever loaded before
            // the first item.
            LoadType.PREPEND -> MediatorResult.Success(true)
            // Refresh succeeds without a request and leaves pagination open, so later appends
            // still run.
            LoadType.REFRESH -> MediatorResult.Success(false)
        }
    }

    companion object {
        private const val TAG = "RegularMemberListRemoteMediator"
    }
}
