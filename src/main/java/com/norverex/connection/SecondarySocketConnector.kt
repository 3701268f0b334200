/*
 * Manages one shared socket.io socket whose lifetime follows a set of connection tokens. Binding a
 * token creates or reconnects the socket, and releasing the last one schedules a disconnect two
 * seconds later unless a token is bound meanwhile. Requests may only be sent under a bound token.
 * Equal requests share one TimeoutAck in pendingRequests, which collects every caller's ack until
 * removeRequest drops it. Sends run on a coroutine scope over the given dispatcher; they wait one
 * second for a socket that is not yet connected, and fall back to calling the wrapper with
 * EMPTY_ARGS when none is connected.
 */
package com.norverex.connection

import com.norverex.common.Logger
import io.socket.client.IO
import io.socket.client.Socket
import com.norverex.connection.EmptyArgs.EMPTY_ARGS
import java.net.URISyntaxException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SecondarySocketConnector(
    private val socketPathProvider: SocketPathProvider,
    private val defaultAuthority: String,
    private val isNetworkConnected: () -> Boolean,
    ioDispatcher: CoroutineDispatcher
) : AckRegistry, TimeoutAck.RequestRemover {
    /**
     * Volatile so the coroutines in sendRequest see the socket assigned in connect(). connect()
     * and disconnectSocket() hold the instance lock, while sendRequest reads the field without it.
     */
    @Volatile
    private var socket: Socket? = null
    private val scope = CoroutineScope(ioDispatcher)
    private val tokens = ConcurrentHashMap.newKeySet<AckRegistry.ConnectionToken>()
    /**
     * Holds one TimeoutAck per distinct RequestInfo, so repeated equal requests share a wrapper
     * until removeRequest drops it.
     */
    private val pendingRequests = ConcurrentHashMap<RequestInfo, TimeoutAck>(4, 0.9F, 1)

    override fun releaseConnectionToken(connectionToken: AckRegistry.ConnectionToken) {
        val removed = tokens.remove(connectionToken)
        if (!removed) throw ConnectionTokenException(ConnectionTokenException.notRegisteredMessage)
        // Only a release that empties the set schedules a disconnect. The set is checked again
        // after the delay, so a token bound within those 2000 ms keeps the socket open.
        if (tokens.isEmpty()) {
            scope.launch {
                delay(2000L) // Give it a little time before we disconnect
                if (tokens.isEmpty()) disconnectSocket()
            }
        }
    }

    override fun bindConnectionToken(token: AckRegistry.ConnectionToken): Boolean {
        val added = tokens.add(token)
        // A token bound twice throws before any connect attempt is made.
        if (!added) throw ConnectionTokenException(ConnectionTokenException.alreadyBoundMessage)
        // A failed connect unbinds the token again and returns false. A socket created before the
        // network check failed stays stored for the next attempt.
        return if (socket?.connected() == true || connect()) true
        else {
            tokens.remove(token)
            false
        }
    }

    override fun sendRequest(
        connectionToken: AckRegistry.ConnectionToken,
        request: RequestInfo,
        ack: SocketListener,
        timeout: Long
    ) {
        if (!tokens.contains(connectionToken)) throw ConnectionTokenException(ConnectionTokenException.invalidTokenMessage)
        // With no socket ever created, the ack is answered at once with EMPTY_ARGS and no
        // TimeoutAck is registered.
        if (socket == null) {
            ack.onEvent(*EMPTY_ARGS)
            return
        }
        // A second send of an equal request adds its ack to the existing wrapper, and
        // startTimeoutTimer is called on every send.
        val wrapper = pendingRequests.getOrPut(request) { TimeoutAck(this, request, timeout) }
        wrapper.addAck(ack)
        wrapper.startTimeoutTimer()
        scope.launch {
            // When connected() is false, waits 1000 ms before checking again. The socket is read afresh
            // after the wait.
            delay(if (socket?.connected() == true) 0L else 1000L)
            val currentSocket = socket
            if (currentSocket != null && currentSocket.connected()) {
                currentSocket.emit(request.name, request.getJSONContent(), WeakAckWrapper(wrapper))
            } else {
                // There is no connected socket after the wait, so the wrapper is called with
                // EMPTY_ARGS instead of emitting.
                wrapper.call(*EMPTY_ARGS)
            }
        }
    }

    /**
     * TimeoutAck receives this connector as its RequestRemover when it is created in sendRequest.
     */
    override fun removeRequest(request: RequestInfo) {
        pendingRequests.remove(request)
    }

    @Synchronized
    private fun connect(): Boolean {
        return if (socket == null) {
            val path = socketPathProvider.getSocketPath()
            val socketUrl = defaultAuthority + path
            socket = try {
                createSocket(socketUrl)
            } catch (e: URISyntaxException) {
                Logger.info(TAG, "URISyntaxException ${e.message}")
                null
            }
            val nonNullSocket = socket
            // The socket stays stored even when the network check fails. Only the connect() call is
            // skipped.
            if (nonNullSocket != null && isNetworkConnected()) {
                Logger.debug(TAG, "connectSocket($socketUrl)")
                nonNullSocket.connect()
                true
            } else false
        } else if (socket?.connected() == false) {
            if (isNetworkConnected()) {
                Logger.debug(TAG, "connectSocket(<already configured>)")
                socket?.connect()
                true
            } else false
        } else true
    }

    /**
     * Uses a secure, websocket-only transport with up to 3 automatic reconnection attempts, with
     * delays starting at 1000 ms and capped at 10000 ms.
     */
    private fun createSocket(socketUrl: String): Socket {
        return IO.socket(
            socketUrl,
            IO.Options().apply {
                secure = true
                reconnection = true
                reconnectionAttempts = 3
                reconnectionDelay = 1000L
                reconnectionDelayMax = 10000L
                transports = arrayOf("websocket")
                upgrade = true
            }
        )
    }

    @Synchronized
    private fun disconnectSocket() {
        socket?.apply {
            disconnect()
        }
    }

    /**
     * Thrown for token misuse: releasing or using an unbound token, or binding one twice.
     */
    class ConnectionTokenException(message: String) : RuntimeException(message) {
        companion object {
            val invalidTokenMessage = "Invalid Connection Token. Make sure you use bindConnectionToken(ConnectionToken) to register a token and releaseConnectionToken(ConnectionToken) when done"
            val alreadyBoundMessage = "This token is already bound. You have to use releaseConnectionToken(ConnectionToken) when done and before reusing it"
            val notRegisteredMessage = "This token is is not registered. Make sure you have used bindConnectionToken(ConnectionToken)"
        }
    }

    companion object {
        private const val TAG = "SecondarySocketConnector"
    }
}
