/*
 * Queues per-group audio info loads and fetches them from the server over a socket connection in
 * batches of at most 50 groups, each request asking for the audio config and audio count sections
 * with subscribe on. load records a group's live data and control callback in an insertion-ordered
 * map and asks the scheduler to run sendRequestsFromBuffer, which drains up to 50 entries per run
 * and reschedules itself while more remain. Each batch gets its own AudioInfoResponseCallback,
 * kept in pendingCallbacks while its request is in flight. On success that callback posts each
 * returned profile and marks every other group in the batch as an error. On failure it resends
 * after a growing delay, up to three retries.
 */
package com.norverex.android.base.repos.audiostage

import com.google.common.collect.ImmutableMap
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupAudioProfilesAck
import com.norverex.android.base.connection.request.GroupProfileRequest2
import com.norverex.android.base.connection.request.GroupProfileRequest2.GroupProfileSection
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.storage.DataCallback
import com.norverex.android.base.profiles.storage.PresenceStore
import com.norverex.android.base.profiles.storage.ResourceLiveData
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.util.SchedulingScope
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * Fetches group audio info from the server, with pagination as required.
 */
class GroupAudioProfileServerFetcher(
    private val webSocketConnector: SocketConnection,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PresenceStore<GroupAudioInfo> {

    /**
     * The scheduler runs sendRequestsFromBuffer on the given dispatcher, and the send coroutines,
     * delays included, are launched in this same scope.
     */
    private val scheduler = SchedulingScope(
        coroutineContext = coroutineDispatcher,
        scheduledRunnable = ::sendRequestsFromBuffer
    )

    /**
     * A callback is added on its first send and removed on success, after the last retry fails, or if
     * launching the send throws.
     */
    private val pendingCallbacks = ArrayList<AudioInfoResponseCallback>()

    /**
     * Queue of groups waiting to be requested, keyed by group id; LinkedHashMap keeps insertion
     * order, so batches are taken oldest first, and compound steps lock the map itself as
     * sendRequestsFromBuffer does.
     */
    private val callbacksByGroupId = Collections.synchronizedMap(LinkedHashMap<Long, GroupAudioInfoCallbacks>())

    override fun load(
        groupId: Long,
        liveData: ResourceLiveData<GroupAudioInfo>,
        controlCallback: DataCallback<GroupAudioInfo>
    ) {
        // A repeated load for an id still queued replaces its callbacks but keeps the id's
        // original place in the order.
        callbacksByGroupId.put(groupId, GroupAudioInfoCallbacks(groupId, liveData, controlCallback))

        scheduler.setScheduled()
    }

    override fun release(groupId: Long) {
    }

    /**
     * Sends request to fetch audio info for the given groups.
     */
    private fun requestAudioInfo(groupIdToCallbackMap: Map<Long, GroupAudioInfoCallbacks>) {
        Logger.debug(FetcherLogTag.logTag, "Requesting audio info for ${groupIdToCallbackMap.size} groups")

        // One request covers every id in the batch and is passed unchanged to each resend.
        val request = GroupProfileRequest2(
            idList = groupIdToCallbackMap.keys,
            entities = listOf(
                GroupProfileSection.AUDIO_CONFIG,
                GroupProfileSection.AUDIO_COUNTS
            ),
            subscribe = true
        )

        // A first send waits for nothing; only resends are delayed.
        sendRequest(
            request = request,
            callback = AudioInfoResponseCallback(groupIdToCallbackMap),
            callbacks = groupIdToCallbackMap.values,
            delaySeconds = 0
        )
    }

    /**
     * Marks all provided group ids as having an error.
     */
    private fun markRequestsAsError(callbacks: Collection<GroupAudioInfoCallbacks>) {
        // Each group is set to ERROR and its control callback completed, with no data delivered.
        callbacks.forEach {
            it.liveData.setState(ResourceState.ERROR)
            it.controlCallback.onComplete()
        }
    }

    private fun sendRequest(
        request: GroupProfileRequest2,
        callback: AudioInfoResponseCallback,
        callbacks: Collection<GroupAudioInfoCallbacks>,
        delaySeconds: Long
    ) {
        // Resends pass the same callback instance again, so this check keeps a single entry per
        // batch in pendingCallbacks.
        if (callback !in pendingCallbacks) pendingCallbacks.add(callback)

        try {
            val ack = GroupAudioProfilesAck(request, callback)
            // The catch covers building the ack and launching; the delayed send itself runs later
            // inside the coroutine.
            scheduler.launch {
                // delaySeconds is turned into milliseconds, e.g. 2 gives a 2000 ms wait before the
                // send.
                delay(delaySeconds * 1000)
                webSocketConnector.send(request, ack)
            }
        } catch (e: Exception) {
            Logger.error(
                FetcherLogTag.logTag,
                "group audio: getGroupAudioProfile() Error",
                e
            )
            // When the launch throws, the batch leaves pendingCallbacks and every group in it is
            // marked as an error.
            pendingCallbacks.remove(callback)
            markRequestsAsError(callbacks)
        }
    }

    /**
     * If at least one group is queued for audio info, sends request to fetch audio info.
     * Pagination is applied if needed, sending multiple requests in this case.
     */
    private fun sendRequestsFromBuffer() {
        // With nothing queued, no request is built.
        if (callbacksByGroupId.isEmpty()) {
            return
        }

        var shortenMap = false
        val callbacksToSend = synchronized(callbacksByGroupId) {
            // Exactly 50 queued entries still go in one batch; only 51 or more are sliced.
            shortenMap = callbacksByGroupId.size > MAX_STALE_ITEMS
            if (!shortenMap) {
                // Copying and clearing under the lock means a load arriving meanwhile waits, then
                // lands in the emptied map for the next run.
                val immutableMap = callbacksByGroupId.toMap()
                callbacksByGroupId.clear()
                immutableMap
            } else {
                val immutableMap = ImmutableMap.builder<Long, GroupAudioInfoCallbacks>()
                val iterator = callbacksByGroupId.iterator()
                var currentItems = 0
                // Takes the oldest entries first, removing each from the queue as it is copied;
                // with 120 queued, successive runs send 50, 50, then the last 20 through the
                // unsliced branch.
                while (iterator.hasNext() && currentItems < MAX_STALE_ITEMS) {
                    val (longId, profileCallback) = iterator.next()
                    currentItems++
                    iterator.remove()
                    immutableMap.put(longId, profileCallback)
                }
                immutableMap.build()
            }
        }

        // The request is built and launched outside the lock, so concurrent loads are not held up
        // by it.
        requestAudioInfo(callbacksToSend)
        if (shortenMap) {
            // The map was shortened, so more callbacks are queued for sending.
            // Schedule the next slice.
            scheduler.setScheduled()
        }
    }

    override fun put(groupId: Long, data: GroupAudioInfo?) {

    }

    /**
     * One instance per batch, holding that batch's callbacks and its own retry count across
     * resends.
     */
    internal inner class AudioInfoResponseCallback(
        private val callbacks: Map<Long, GroupAudioInfoCallbacks>
    ) : ResponseCallback<Map<Long, GroupAudioInfo?>, GroupProfileRequest2> {
        private var retryCount = 0

        override fun onResponse(
            response: ServerResponse<Map<Long, GroupAudioInfo?>>,
            request: GroupProfileRequest2
        ) {
            if (response.isSuccess) {
                val groupToProfileMap = response.data
                if (groupToProfileMap != null) {
                    Logger.debug(
                        FetcherLogTag.logTag,
                        "received audio info for ${groupToProfileMap.size} groups"
                    )

                    groupToProfileMap.forEach {
                        // Ids in the response that were not part of this batch are ignored.
                        val requestData = callbacks[it.key]
                        // Server returned a profile which is in the batch.
                        if (requestData != null) {
                            val profile = it.value
                            // A null profile for a requested id is an error for that group alone.
                            if (profile == null) {
                                markRequestsAsError(listOf(requestData))
                            } else {
                                requestData.liveData.postValue(
                                    StatefulResource(
                                        ResourceState.SUCCESS,
                                        profile
                                    )
                                )
                                requestData.controlCallback.onData(profile)
                            }
                        }
                    }
                    // Groups asked for but absent from the response fail here; for batch {1, 2, 3}
                    // and response {1: info, 2: null}, 1 succeeds, 2 fails above and 3 fails on
                    // this line.
                    markRequestsAsError(callbacks.filterKeys { it !in groupToProfileMap }.values)
                } else {
                    Logger.info(
                        FetcherLogTag.logTag,
                        "Audio profile request returned success but no data"
                    )
                    markRequestsAsError(callbacks.values)
                }
                // Any successful response ends this batch, whatever each group's outcome.
                pendingCallbacks.remove(this@AudioInfoResponseCallback)
            } else {
                Logger.info(
                    FetcherLogTag.logTag,
                    "Failed to retrieve audio info with error ${response.code}"
                )
                // Post-increment: the check uses the old count and the resend delay the new one,
                // so failures one to three resend after 1, 2 and 3 seconds, and the fourth fails
                // the whole batch.
                if (retryCount++ < MAX_RETRIES) {
                    sendRequest(request, this, callbacks.values, retryCount.toLong())
                } else {
                    markRequestsAsError(callbacks.values)
                    pendingCallbacks.remove(this@AudioInfoResponseCallback)
                }
            }
        }
    }

    private companion object {
        /**
         * Largest number of groups sent in one request.
         */
        const val MAX_STALE_ITEMS = 50
        /**
         * Resends allowed after the first failed response.
         */
        const val MAX_RETRIES = 3
    }

}
