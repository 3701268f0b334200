/*
 * Collects profile loads by id into a shared buffer, fetches them from the server in batches, and
 * calls each load's listener with the result. load stores the listener in requestBuffer and asks
 * the batcher to run sendRequestsFromBuffer. That method takes at most batchSize entries as an
 * immutable map and passes them to dispatchRequests. dispatchRequests builds the subclass request
 * and ack, registers a BatchResponseListener in activeRequests, and sends the request. It uses the
 * main socket, or else the secondary socket once a connection token is bound. The listener then
 * releases the token, leaves activeRequests and reports each returned id.
 */
package com.norverex.android.base.profiles.storage.server

import callback.ResponseCallback
import com.google.common.collect.ImmutableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.ResponseAck
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.storage.NotFoundListener
import com.norverex.android.base.profiles.storage.ProfileSource
import com.norverex.android.base.util.SchedulingScope
import com.norverex.common.Logger
import com.norverex.connection.AckRegistry
import com.norverex.connection.SocketClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Subclasses supply tag, batchSize, the request for a list of ids, and the ack that parses the
 * reply into a map from id to profile, where a null profile means not found.
 */
abstract class BatchedProfileStorage<P : Profile, R : JsonRequest, A : ResponseAck<Map<Long, P?>, R>>(
    private val webSocketConnector: SocketClient,
    private val secondarySocket: AckRegistry,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ProfileSource<P> {

    /**
     * Built with sendRequestsFromBuffer as its task, so setScheduled is how buffered loads reach
     * the server.
     */
    private val batcher = SchedulingScope(coroutineDispatcher, ::sendRequestsFromBuffer)
    /**
     * Single calls are synchronized by the wrapper; the multi-step drain in sendRequestsFromBuffer
     * locks the map explicitly.
     */
    private val requestBuffer = Collections.synchronizedMap(HashMap<Long, NotFoundListener<P>>())
    private val activeRequests = CopyOnWriteArrayList<BatchResponseListener>()

    override fun transformProfile(profile: Profile?): Profile? = profile

    /**
     * The tag argument is ignored; the untyped callback is cast to the P-typed listener and
     * buffered.
     */
    override fun load(profileId: Long, tag: String?, callback: NotFoundListener<*>?) = bufferRequest(profileId, callback as NotFoundListener<P>)

    protected abstract val tag: String

    protected abstract val batchSize: Int

    protected abstract fun createAck(request: R, requestListener: ResponseCallback<Map<Long, P?>, R>): A

    protected abstract fun buildRequest(ids: List<Long>): R

    protected open fun transformFetchedProfile(profile: P): P = profile

    private fun bufferRequest(profileId: Long, notFoundListener: NotFoundListener<P>) {
        // A second load of the same id before the buffer is drained replaces the earlier listener,
        // so only the latest one is called.
        requestBuffer[profileId] = notFoundListener

        batcher.setScheduled()
    }

    private fun dispatchRequests(callbacks: ImmutableMap<Long, NotFoundListener<P>>) {
        Logger.debug(tag, "requesting ${callbacks.size} profiles")

        val ids = callbacks.keys.asList()
        val profileRequest = buildRequest(ids)

        val listener = BatchResponseListener(callbacks).also {
            activeRequests.add(it)
        }

        val ack = createAck(profileRequest, listener)

        try {
            // The main socket is tried first. If it is down, the secondary socket is used only
            // when the token binds; otherwise every id is reported not found at once.
            when {
                webSocketConnector.isConnected -> webSocketConnector.send(profileRequest, ack)
                listener.bindConnectionToken() -> secondarySocket.sendRequest(listener, profileRequest, ack, 31000L)
                else -> {
                    // The request was never sent, so its listener is dropped before failing the
                    // batch.
                    activeRequests.remove(listener)
                    failRequests(callbacks)
                }
            }
        } catch (e: JSONException) {
            Logger.error(tag, "V3 request(${profileRequest.name}) exception ${e::class.java.simpleName}", e)
            activeRequests.remove(listener)
            failRequests(callbacks)
        } catch (e: IllegalArgumentException) {
            Logger.error(tag, "V3 request(${profileRequest.name}) exception ${e::class.java.simpleName}", e)
            activeRequests.remove(listener)
            failRequests(callbacks)
        }
    }

    private fun failRequests(callbacks: ImmutableMap<Long, NotFoundListener<P>>) {
        callbacks.keys.forEach {
            callbacks[it]?.onProfileNotFound(it)
        }
    }

    private fun sendRequestsFromBuffer() {
        // Nothing to send if the buffer has already been drained
        if (requestBuffer.isEmpty()) {
            return
        }

        // Request profiles that we haven't already requested yet
        val immutableBuilder = ImmutableMap.builder<Long, NotFoundListener<P>>()
        val addAll: Boolean
        synchronized(requestBuffer) {
            val limit = batchSize
            // This is true when more than batchSize entries wait. With batchSize 50, 120 buffered
            // ids send 50 and leave 70, then 50 more leave 20. The last 20 go whole with no
            // reschedule. Exactly 50 takes the else branch.
            addAll = requestBuffer.size > limit
            when {
                addAll ->
                    run {
                        var i = 0
                        // Entries are taken in HashMap iteration order, not in load order.
                        val each = requestBuffer.entries.iterator()
                        while (each.hasNext() && i < limit) {
                            val next = each.next()
                            each.remove()
                            immutableBuilder.put(next)
                            i++
                        }
                    }
                else ->
                    immutableBuilder.putAll(requestBuffer)
                        .also {
                            requestBuffer.clear()
                        }
            }
        }

        // Send the buffered list of profiles to the server
        val immutableMap = immutableBuilder.build()
        dispatchRequests(immutableMap)

        // If requests remain in the buffer, schedule another send
        if (addAll) {
            batcher.setScheduled()
        }
    }

    private inner class BatchResponseListener(
        private val callbacks: ImmutableMap<Long, NotFoundListener<P>>
    ) : ResponseCallback<Map<Long, P?>, R>, AckRegistry.ConnectionToken {

        private var bound = false

        /**
         * Returns whether the secondary socket accepted this listener as a token; bound records
         * success so onResponse knows to release it.
         */
        fun bindConnectionToken(): Boolean {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("bindConnectionToken before sync -> ${hashCode()}")
            synchronized(this) {
                crashlytics.log("bindConnectionToken in sync -> ${hashCode()}")
                return if (secondarySocket.bindConnectionToken(this)) {
                    bound = true
                    true
                } else {
                    crashlytics.log("bindConnectionToken unsuccessful -> ${hashCode()}")
                    false
                }
            }
        }

        override fun onResponse(response: ServerResponse<Map<Long, P?>>, request: R) {
            Logger.debug(tag, " onResponse() success? ${response.isSuccess}")
            synchronized(this) {
                if (bound) {
                    FirebaseCrashlytics.getInstance().log("releaseConnectionToken -> ${hashCode()}")

                    secondarySocket.releaseConnectionToken(this)
                }
            }
            activeRequests.remove(this)

            // A failed response, or one without data, reports every requested id as not found.
            if (!response.isSuccess || response.data == null) {
                failRequests(callbacks)
                return
            }

            // Requested ids missing from the data get no callback. A non-positive id, or one not
            // in this batch, throws and skips the remaining entries.
            for ((key, value) in response.data) {
                val id = key
                if (id <= 0) throw IllegalArgumentException("Illegal id from server: $id")
                val listener = callbacks[id] ?: throw IllegalArgumentException("Profile($id) not found in callbacks")
                if (value == null) listener.onProfileNotFound(id) else listener.onProfileUpdated(transformFetchedProfile(value))
            }
        }
    }
}
