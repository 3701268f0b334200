/*
 * Fetches Subscriber profiles by id through the batched storage, in requests of at most 50 ids.
 * Before each fetched subscriber reaches its listener, its online state is moved into a
 * PresenceManager.
 */
package com.norverex.android.base.profiles.storage.server

import callback.ResponseCallback
import com.norverex.android.base.connection.ack.SubscriberMapAck
import com.norverex.android.base.connection.request.SubscriberProfileRequest
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.Presence
import com.norverex.android.base.profiles.storage.persistence.PresenceManager
import com.norverex.connection.AckRegistry
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.CoroutineDispatcher

class SubscriberStorage : BatchedProfileStorage<Subscriber, SubscriberProfileRequest, SubscriberMapAck> {

    /**
     * Uses the base class's default dispatcher, Dispatchers.IO; both constructors have to assign
     * presenceCache.
     */
    constructor(
        webSocketConnector: SocketConnection,
        secondarySocket: AckRegistry,
        presenceCache: PresenceManager
    ) : super(webSocketConnector, secondarySocket) {
        this.presenceCache = presenceCache
    }

    constructor(
        webSocketConnector: SocketConnection,
        secondarySocket: AckRegistry,
        presenceCache: PresenceManager,
        coroutineDispatcher: CoroutineDispatcher
    ) : super(webSocketConnector, secondarySocket, coroutineDispatcher) {
        this.presenceCache = presenceCache
    }

    override val tag = TAG

    override val batchSize = 50

    private val presenceCache: PresenceManager

    /**
     * SubscriberMapAck parses the reply into the id-to-Subscriber map handed to the batch
     * listener.
     */
    override fun createAck(request: SubscriberProfileRequest, requestListener: ResponseCallback<Map<Long, Subscriber?>, SubscriberProfileRequest>): SubscriberMapAck {
        return SubscriberMapAck(request, requestListener)
    }

    override fun buildRequest(ids: List<Long>): SubscriberProfileRequest {
        return SubscriberProfileRequest.forIds(ids, false)
    }

    /**
     * Runs once for each non-null subscriber in a successful batch response. The presence is
     * stored before the copy is returned, so the cache holds the fetched state while listeners see
     * onlineState -1.
     */
    override fun transformFetchedProfile(profile: Subscriber): Subscriber {
        // Presence is kept in the presence cache, so the profile copy drops it
        presenceCache.storePresence(Presence(profile.id, profile.onlineState))
        return profile.copy(onlineState = -1)
    }

    companion object {
        private val TAG = SubscriberStorage::class.java.simpleName
    }
}
