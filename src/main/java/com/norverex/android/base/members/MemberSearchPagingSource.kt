/*
 * Searches a group's members by term and filter through paged socket requests, 20 results per
 * page. getRefreshKey starts each search by clearing seenIds and reading the current search
 * details into the key. load then turns the key into a request with an offset and suspends until
 * the response callback resumes it. Across one search, seenIds makes sure each member id is
 * returned at most once. Every returned member also has a profile refresh scheduled.
 */
package com.norverex.android.base.members

import androidx.paging.PagingSource
import androidx.paging.PagingState
import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupMemberSearchAck
import com.norverex.android.base.connection.request.GroupMemberSearchDetailsNDO
import com.norverex.android.base.connection.request.RequestGroupMemberSearch
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.connection.SocketConnection
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MemberSearchPagingSource(
    private val groupId: Long,
    private val searchDetailsProvider: () -> MembersSearchDetails,
    private val subscriberRepo: PresenceProfileStorage,
    private val webSocketConnector: SocketConnection,
) : PagingSource<MembersSearchKey, Pair<Long, Int?>>() {

    /**
     * Ids already returned by earlier pages of the current search. These are cleared only in
     * getRefreshKey.
     */
    private val seenIds = mutableSetOf<Long>()

    /**
     * Holds each pending search callback from the moment its request is sent until its response
     * arrives.
     */
    private val results =
        mutableListOf<ResponseCallback<List<MemberEntrySdo>, RequestGroupMemberSearch>>()

    /**
     * Assigned only in getRefreshKey. load reads its search details from the key instead.
     */
    private lateinit var currentSearchDetails : MembersSearchDetails

    /**
     * Starting a search resets seenIds and reads the search details once. load builds requests
     * from the search details carried in the key.
     */
    override fun getRefreshKey(state: PagingState<MembersSearchKey, Pair<Long, Int?>>): MembersSearchKey {
        seenIds.clear()
        currentSearchDetails = searchDetailsProvider()
        return MembersSearchKey(0, currentSearchDetails)
    }

    override suspend fun load(params: LoadParams<MembersSearchKey>): LoadResult<MembersSearchKey, Pair<Long, Int?>> {
        val payload = params.key
        // A null key or empty search details returns an error without sending any request.
        if (payload == null || payload.searchDetails.isEmpty) {
            return LoadResult.Error(IllegalArgumentException("Invalid search details. Is this an initial load?"))
        }
        // Requests 20 results at offset pageNumber × 20. For example, page 2 asks for results 40
        // to 59.
        val request = RequestGroupMemberSearch(
            GroupMemberSearchDetailsNDO(
                groupId, payload.searchDetails.searchTerm,
                payload.searchDetails.filter, 20, payload.pageNumber * 20
            )
        )
        return suspendCoroutine { continuation ->
            val callback =
                object : ResponseCallback<List<MemberEntrySdo>, RequestGroupMemberSearch> {
                    override fun onResponse(
                        response: ServerResponse<List<MemberEntrySdo>>,
                        req: RequestGroupMemberSearch
                    ) {
                        results.remove(this)
                        if (response.isSuccess && response.data != null) {
                            val data = response.data
                            val tmpIds = data.map { sdo ->
                                subscriberRepo.scheduleRefresh(sdo.id, sdo.hash)
                                sdo.id to sdo.capabilities
                            }
                            // Drop ids already delivered by earlier pages of this search
                            val distinctResults = tmpIds.distinctBy { it.first }
                            // Removes the ids that earlier pages already delivered, then records
                            // the remaining ids so later pages skip them.
                            val filteredResults = distinctResults.filterNot {
                                seenIds.contains(it.first)
                            }
                            seenIds.addAll(filteredResults.map { it.first })

                            continuation.resume(
                                LoadResult.Page(
                                    data = filteredResults,
                                    prevKey = null,
                                    nextKey = if (tmpIds.size < 20) null else payload.copy(pageNumber = payload.pageNumber + 1)
                                )
                            )
                        } else {
                            // Failures resume with an error result that carries the response
                            // sub-code.
                            continuation.resume(
                                LoadResult.Error(
                                    RuntimeException("Error retrieving banned users: ${response.subCode}")
                                )
                            )
                        }
                    }

                }
            results.add(callback)
            webSocketConnector.send(request, GroupMemberSearchAck(request, callback))
        }
    }

    companion object
}
