package com.norverex.core.repositories

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.ModelParseResponseHandler
import com.norverex.android.base.connection.request.GroupStatsRequest
import com.norverex.android.base.model.GroupStats
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import repository.GroupStatsRepository

/**
 * Repository providing support for obtaining information about a groups statistics from the backend server
 * - fetchProfile method wil request specific group profile statistics and provide itself as a response callback to be notified when a response is received
 * - once a callback is complete it will remove itself from the pendingCallbacks queue
 */
class ProfileRepository(private val webSocket: SocketClient) : GroupStatsRepository {
    /**
     * Keeps each ProfileCallback referenced while its request is in flight; each callback removes
     * itself after notifying the listener.
     */
    private val pendingCallbacks: MutableList<ProfileCallback?> = java.util.ArrayList()
    override fun fetchProfile(
        groupId: Long,
        callbacks: GroupStatsRepository.GroupStatsListener
    ) {
        val request = GroupStatsRequest(groupId)
        // A new callback per call, so concurrent fetches for different groups each report their
        // own groupId.
        val c = ProfileCallback(callbacks, groupId, this)
        // Hold on to the callback until its response arrives
        pendingCallbacks.add(c)
        val ack =
            ModelParseResponseHandler(request, c)
        webSocket.send(request, ack)
    }

    /**
     * Callback used when receiving response from the backend server when a profile request is made
     * Responsible for handling both successful and error responses
     *
     * @param callbacks: GroupStatsListener provided by the caller of fetchProfile, used to callback and perform respective action for either success/failure
     * @param groupId: Long, long number identifier of the group that stats should be fetched for
     * @param repository: ProfileRepository, reference to the parent repository which is used to clean-up the pendingCallbacks once a response is received
     */
    class ProfileCallback(
        private val callbacks: GroupStatsRepository.GroupStatsListener,
        private val groupId: Long,
        private val repository: ProfileRepository
    ) : ResponseCallback<GroupStats, GroupStatsRequest> {
        /**
         * Handles response from the the backend server by providing the loaded stats to the interested callback caller
         * @param response: ServerResponse, parsed response from the backend server
         * @param request: GroupStatsRequest, parsed reference to the request that was made which corresponds to the received [response]
         */
        override fun onResponse(
            response: ServerResponse<GroupStats>,
            request: GroupStatsRequest
        ) {
            // A success without data is reported as a failure, so onLoaded never receives a null
            // stats object.
            if (response.isSuccess && response.data != null) {
                callbacks.onLoaded(groupId, response.data as GroupStats)
            } else {
                callbacks.onFailed()
            }
            //I need to clean-up myself once a callback is received
            repository.pendingCallbacks.remove(this)
        }
    }
}
