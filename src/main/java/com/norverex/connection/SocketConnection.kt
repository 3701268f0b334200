/*
 * Keeps one socket.io client socket per authority and routes queued requests through it, with a
 * TimeoutAck per request. connectToAuthority or reconnect2 builds the socket and calls
 * connectSocket2, which connects it and starts the emit loop; disconnectSocket2 stops the loop and
 * clears the wish to connect. Pending acks live in ackCallbacks, keyed by RequestInfo, and are
 * also queued in requestQueue. A loop on a single-thread executor drains that queue while the
 * emitting flag is set. Socket and connection fields are guarded by socketLock, which all
 * instances share; the ack map uses its own monitor. Disconnect and error events report a state to
 * weak listeners and schedule a reconnect.
 */
package com.norverex.connection

import com.norverex.common.Logger
import com.norverex.common.WeakListeners
import com.norverex.connection.RequestHandle.RequestCallback
import com.norverex.connection.TimeoutAck.RequestRemover
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.parser.Packet
import org.json.JSONArray
import org.json.JSONException
import java.net.URISyntaxException
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

class SocketConnection(
    private val socketPathProvider: SocketPathProvider,
    private val runOnUiThread: TimeoutScheduler,
    private val defaultAuthority: String,
    private val getTime: () -> Long,
    private val connectionStateMonitorFactory: RequestFactory,
    private val networkStateLookup: StateQuery,
    connectionStateHolder: ConnectionManager,
    private val useSecureConnection: Boolean = true,
) : RequestCallback,
    RequestRemover,
    SocketClient {

    /**
     * Replaced in connectToAuthority and handleSocketDisconnection2, and read by the emit loop
     * without taking socketLock.
     */
    private var socket: Socket? = null
    /**
     * Set to 0 on a new authority and on connect, and passed to every state listener with each
     * state change.
     */
    private var reconnectAttempts: Int = 0
    /**
     * Set true by connectSocket2 and false by disconnectSocket2; the scheduled retries and
     * disconnect cleanup run only while it is true.
     */
    private var connectionDesired: Boolean = false
    /**
     * Built from connectionStateMonitorFactory with this class as its callback, so onSuccess and
     * onFailure are driven by it.
     */
    private var networkMonitor: RequestHandle? = null
    private var socketUrl: String? = null
    private var authority: String? = null
    private var connectedAt: Long = 0
    private var disconnectedAt: Long = 0
    private var connectStartedAt: Long = 0
    private val connectionStateListeners = WeakListeners<ConnectionStateListener>()
    /**
     * One TimeoutAck per distinct RequestInfo, so duplicate requests share it; entries are removed
     * through removeRequest or all at once on disconnect.
     */
    private val ackCallbacks = HashMap<RequestInfo, TimeoutAck>()

    // INTERCEPTOR Use a map of Event name to always return a given result
    private val interceptors: Map<String, Any> = LinkedHashMap()

    /**
     * take() on this queue blocks the emit executor's thread until a request arrives.
     */
    private val requestQueue: LinkedBlockingQueue<QueuedRequest> = LinkedBlockingQueue<QueuedRequest>()

    private val emitRateLimiter = PermitPool(20)
    private val emitExecutor = Executors.newSingleThreadExecutor()
    private val emitting = AtomicBoolean(false)

    /**
     * Both listeners are fetched once from the holder at construction.
     */
    private val connectionStateMonitor: ConnectionManager.ReconnectListener = connectionStateHolder.getReconnectListener()
    private val connectionStateFlag: ConnectionManager.ActiveListener = connectionStateHolder.getActiveListener()

    private class QueuedRequest(val request: RequestInfo, val ack: TimeoutAck)

    object EventFormatter {

        // Builds one log string: the event name, then each non-null argument on its own indented
        // line; null or empty args give just the name.
        fun formatEvent(event: String, args: Array<Any?>?): String {
            return formatArgs(event, args)
        }

        private fun formatArgs(event: String, args: Array<Any?>?): String {
            var message = event
            if (args != null && args.isNotEmpty()) {
                args
                    .forEach { item ->
                        item ?: return@forEach
                        message += "\n   " + when (item) {
                            is Throwable -> formatThrowable(item)
                            is Packet<*> -> {
                                // For a packet, only the first element of its JSON array, taken as
                                // the event name, is shown; non-array data shows as null.
                                val json = item.data as? JSONArray
                                val eventName = json?.opt(0)
                                "received... $eventName  $item"
                            }
                            else -> item.toString()
                        }
                    }
            }
            return message
        }

        // Class name and message come first, then each stack frame, then the cause recursively
        // with three more spaces of padding per level. A cause equal to the throwable itself is
        // skipped so it does not recurse without end.
        private fun formatThrowable(throwable: Throwable, pad: String = ""): String {
            var trace = "${throwable.javaClass.canonicalName}\n$pad ${throwable.message}"
            trace += "\n$pad trace..."
            throwable.stackTrace
                .forEach { trace += "\n$pad     $it" }
            if (throwable.cause != null && throwable.cause != throwable) {
                trace += "\n$pad Caused by ${formatThrowable(throwable.cause!!, "$pad   ")}"
            }
            return trace
        }
    }

    private fun onSocketDisconnect(os: Array<Any?>) {
        disconnectedAt = getTime()
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("disconnect", os)}")
        // Cleanup and socket rebuild happen only for a disconnect the class did not ask for;
        // disconnectSocket2 clears connectionDesired first.
        if (connectionDesired) {
            handleSocketDisconnection2()
        }
        setConnectionState(ConnectionState.DISCONNECTED)
        scheduleReconnect()
    }

    private fun onSocketConnectError(os: Array<Any?>) {
        Logger.info(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("connect_error", os)}")
        setConnectionState(ConnectionState.CONNECT_ERROR)
        scheduleReconnect()
    }

    private fun onSocketError(os: Array<Any?>) {
        Logger.info(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("error", os)}")
        setConnectionState(ConnectionState.CONNECT_ERROR)
        scheduleReconnect()
    }

    private fun onSocketTransport(os: Array<Any?>) {
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("transport", os)}")
    }

    private fun onSocketReconnect(os: Array<Any?>) {
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("reconnect", os)}")
        scheduleReconnect()
    }

    private fun onSocketReconnectError(os: Array<Any?>) {
        Logger.info(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("reconnect_error", os)}")
        setConnectionState(ConnectionState.RECONNECT_ERROR)
        scheduleReconnect()
    }

    private fun onSocketReconnectFailed(os: Array<Any?>) {
        Logger.info(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("reconnect_failed", os)}")
        setConnectionState(ConnectionState.RECONNECT_ERROR)
        scheduleReconnect()
    }

    private fun onSocketOpen(os: Array<Any?>) {
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("open", os)}")
    }

    private fun onSocketPacket(os: Array<Any?>) {
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("packet", os)}")
    }

    private fun onSocketClose(os: Array<Any?>) {
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("close", os)}")
    }

    /**
     * Connects the current socket if needed. If the network lookup is not connecting, it tries
     * again itself after 2000 ms while a connection is still wanted. It is re-entered while
     * socketLock is already held by connectToAuthority and onSuccess, which works because JVM
     * monitors are reentrant.
     */
    private fun connectSocket2() {
        // The active flag is raised before the lock is taken and is cleared if connected() is already
        // true.
        connectionStateFlag.onActiveChanged(true)
        synchronized(socketLock) {
            val theSocket = socket ?: run {
                Logger.info(LOG_TAG, "connectSocket() There is no socket to connect")
                return
            }

            // The monitor is created lazily with this class as its callback and is cancelled
            // whenever a connect is attempted.
            if (networkMonitor == null) {
                networkMonitor = connectionStateMonitorFactory.create(this)
            }

            networkMonitor?.cancel()

            connectionDesired = true
            connectStartedAt = getTime()

            // With a socket that is already connected, the active flag raised above is lowered
            // again and the emit loop is not restarted.
            if (theSocket.connected()) {
                connectionStateFlag.onActiveChanged(false)
                return
            }

            if (networkStateLookup.isConnecting()) {
                Logger.debug(LOG_TAG + "_V3CONNECTION", "connectSocket() Socket and network in place, connect: $socketUrl")

                // The result comes back through the handlers from registerSocketHandlers:
                // onSocketConnect on success, or the error handlers, which schedule another try.
                theSocket.connect()

                startEmitting()

            } else {
                Logger.debug(LOG_TAG, "connectSocket() No network connection available. Set reconnection in a while.")

                runOnUiThread.schedule(2000L) {
                    if (this.connectionDesired) {
                        connectSocket2()
                    }
                }
            }
        }
    }

    /**
     * The library's own reconnection is on, with no attempt limit, the websocket transport only
     * and a 1 s delay growing to at most 10 s. The handlers also schedule reconnects of their own.
     */
    private fun createSocketOptions(): IO.Options {
        return IO.Options().apply {
            reconnection = true
            reconnectionAttempts = Int.MAX_VALUE
            reconnectionDelay = 1000L
            reconnectionDelayMax = 10000L
            transports = arrayOf("websocket")
            upgrade = true
            secure = useSecureConnection
        }
    }

    @Throws(URISyntaxException::class)
    private fun createSocket(socketUrl: String): Socket {
        // Every new socket gets the same handler set, so a rebuilt socket reports events exactly
        // like the first one.
        return IO.socket(socketUrl, createSocketOptions()).also { newSocket ->
            registerSocketHandlers(newSocket)
        }
    }

    /**
     * One step of the emit loop, run on emitExecutor. A request is taken only when isExhausted()
     * returns true; otherwise the step just resubmits itself after 1000 ms. After any handled
     * request the wait is 0, so the queue drains quickly. The loop ends when emitting is false at
     * the next step.
     */
    private fun emitNextRequest() {
        if (emitting.get()) {
            var waitTime = 1000L
            if (emitRateLimiter.isExhausted()) {
                try {
                    val request = requestQueue.take()
                    try {
                        val socket = socket

                        if (socket != null) {
                            val intercept = interceptors[request.request.name]
                            if (intercept != null) {
                                Logger.debug(LOG_TAG, "Intercepted ${request.request.name}")
                                request.ack.call(intercept)
                                waitTime = 0
                            } else {
                                emitRequest(socket, request.request, request.ack)
                                waitTime = 0
                            }
                        } else {
                            Logger.info(LOG_TAG, "sendRequest() There is no socket")
                            // With no socket the ack is answered with empty args, so the caller is
                            // not left waiting for its timeout.
                            request.ack.call(*EmptyArgs.EMPTY_ARGS)
                            waitTime = 0
                        }
                    } catch (e: JSONException) {
                        Logger.error(LOG_TAG, "Error emitting  request", e)
                        // A JSON failure while building the payload notifies the ack with code
                        // -102 instead of emitting, and the wait stays at 1000 ms.
                        request.ack.notifyAcks(-102)
                    }
                } catch (e: InterruptedException) {
                    Logger.error(LOG_TAG, "Request queueing interrupted", e)
                }
            }

            // Resubmitting instead of looping keeps each step short, and the emitting check at the
            // top stops the chain.
            emitExecutor.submit { sleepThenEmit(waitTime) }
        }
    }

    private fun sleepThenEmit(waitTime: Long) {
        // Wait until it is safe to emit if we were not interrupted based on rate limiting
        Thread.sleep(waitTime)

        emitNextRequest()
    }

    /**
     * The ack passed to the socket is wrapped in WeakAckWrapper rather than given directly.
     */
    private fun emitRequest(socket: Socket, request: RequestInfo, ack: TimeoutAck) {
        // When connected() is false the timer is not started here; onSocketConnect starts it through
        // resumeAcks.
        if (socket.connected()) {
            ack.startTimeoutTimer()
        }
        socket.emit(request.name, request.getJSONContent(), WeakAckWrapper(ack))
    }

    /**
     * Pending acks are notified with code 2, then the loop is stopped and the map and queue are
     * emptied. This happens under the ack monitor, so a sendRequest2 call cannot slip in halfway.
     * After that the old socket loses its handlers, is closed and is replaced by a fresh socket
     * for the same URL. Command listeners added through addCommandListener are not carried over to
     * it.
     */
    private fun handleSocketDisconnection2() {
        synchronized(ackCallbacks) {
            ackCallbacks.values.forEach { ack ->
                ack.notifyAcks(2)
            }
            emitting.set(false)
            ackCallbacks.clear()
            requestQueue.clear()
        }

        synchronized(socketLock) {
            if (socket == null || socketUrl == null) return

            socket!!.off()
            socket!!.close()
            try {
                socket = createSocket(socketUrl!!)
            } catch (e: URISyntaxException) {
                Logger.error(LOG_TAG + "_V3CONNECTION", "handleSocketDisconnection()", e)
            }
        }
    }

    /**
     * Every reported state, CONNECTED included, lowers the active flag; only connectSocket2 raises
     * it.
     */
    private fun setConnectionState(state: ConnectionState) {
        connectionStateFlag.onActiveChanged(false)
        connectionStateListeners.forEachListener { it.onStateChanged(state, reconnectAttempts) }
    }

    /**
     * Retries after 1000 ms only if a connection is still wanted when the timer fires, so a
     * disconnectSocket2 in between cancels it.
     */
    private fun scheduleReconnect() {
        runOnUiThread.schedule(1000L) {
            if (connectionDesired) {
                connectSocket2()
            }
        }
    }

    /**
     * Each call submits a new loop step to the executor.
     */
    private fun startEmitting() {
        emitting.set(true)
        //Run emit in background
        emitExecutor.execute { emitOnExecutor() }
    }

    private fun emitOnExecutor() {
        emitNextRequest()
    }

    /**
     * Starts the timers of every ack still pending, including those queued while the socket was
     * down, whose timers emitRequest did not start.
     */
    private fun resumeAcks() {
        synchronized(ackCallbacks) {
            ackCallbacks.values.forEach { it.startTimeoutTimer() }
        }
    }

    /**
     * The emit loop is stopped before the lock is taken, so the loop thread stops at its next
     * check. The network monitor is started and then dropped, and connectSocket2 builds a new one
     * next time.
     */
    fun disconnectSocket2() {
        emitting.set(false)
        synchronized(socketLock) {
            Logger.debug(LOG_TAG + "_V3CONNECTION", "disconnectSocket()" + (socket?.let { "" } ?: " no socket"))
            connectionDesired = false
            socket?.disconnect()
            networkMonitor?.start()
            networkMonitor = null
        }
    }

    fun currentSocketUrl(): String? = socketUrl

    /**
     * The socket URL is the authority with the provider's path appended; for example, "A" and "/p"
     * give "A/p". A matching existing socket is reused and connected if needed. A different one
     * loses its handlers, is disconnected and discarded, and then a new socket is built and
     * connected.
     */
    fun connectToAuthority(authority: String) {
        val socketConnectionUrl = authority + socketPathProvider.getAuthority()
        Logger.debug(LOG_TAG, "init() $socketConnectionUrl")

        synchronized(socketLock) {
            socket?.let { existingSocket ->
                if (socketConnectionUrl == socketUrl) {
                    //already have socket for the authority
                    if (existingSocket.connected()) {
                        Logger.debug(LOG_TAG, "init() already have a connected socket to $socketUrl")
                    } else {
                        Logger.debug(LOG_TAG, "init() already have a socket to $socketUrl but it is not connected, connecting now")
                        connectSocket2()
                    }
                    return
                }

                //We already have a socket, but not for correct authority. Remove it
                Logger.debug(LOG_TAG, "Existing socket on wrong url")
                existingSocket.off()
                disconnectSocket2()
                socket = null
            }

            reconnectAttempts = 0

            try {
                Logger.debug(LOG_TAG, "Creating new socket for $socketConnectionUrl")
                val newSocket = createSocket(socketConnectionUrl)

                // Authority and URL are stored only after the socket was built, so a bad URI
                // leaves them as they were, with socket set to null.
                this.authority = authority
                this.socketUrl = socketConnectionUrl

                socket = newSocket
                connectSocket2()
            } catch (e: URISyntaxException) {
                Logger.info(LOG_TAG, "URISyntaxException ${e.message}")
            }
        }
    }

    /**
     * Without a stored authority, defaultAuthority is used and logged at fatal level.
     */
    fun reconnect2() {
        val authority = this.authority ?: run {
            val defaultAuthorityPrefix: String = defaultAuthority
            Logger.fatal(LOG_TAG, "reconnect() No socket url prefix, using default: $defaultAuthorityPrefix")
            defaultAuthorityPrefix
        }
        connectToAuthority(authority)
    }

    fun removeStateListener(listener: ConnectionStateListener) {
        connectionStateListeners.removeListener(listener)
    }

    /**
     * A missing socket does not reject the request: it still goes into the queue and is emitted
     * once the loop runs. A RequestInfo equal to one still pending adds the new listener to the
     * existing TimeoutAck and is not queued again.
     */
    fun sendRequest2(request: RequestInfo, ack: SocketListener, timeout: Long) {
        if (socket == null) {
            Logger.debug(LOG_TAG, "sendRequest() There is no socket, adding request to queue")
        }

        synchronized(ackCallbacks) {
            val existing = ackCallbacks[request]
            if (existing != null) {
                existing.addAck(ack)
            } else {
                TimeoutAck(this, request, ack, timeout).apply {
                    addAckCallback(request, this)
                    requestQueue.add(QueuedRequest(request, this))
                }
            }
        }
    }

    private fun addAckCallback(request: RequestInfo, ack: TimeoutAck) {
        synchronized(ackCallbacks) {
            ackCallbacks.put(request, ack)
            Logger.debug(LOG_TAG, "addAckWrapperToMap() added: ${request.name}, size: ${ackCallbacks.size}")
        }
    }

    /**
     * connect, disconnect and connect_error are socket events; the rest are registered on the
     * socket's manager through io().
     */
    private fun registerSocketHandlers(currentSocket: Socket) {
        with(currentSocket) {
            on("connect", ::onSocketConnect)
            on("disconnect", ::onSocketDisconnect)
            on("connect_error", ::onSocketConnectError)
            io().on("error", ::onSocketError)
            io().on("transport", ::onSocketTransport)
            io().on("reconnect", ::onSocketReconnect)
            io().on("reconnect_error", ::onSocketReconnectError)
            io().on("reconnect_failed", ::onSocketReconnectFailed)
            io().on("open", ::onSocketOpen)
            io().on("packet", ::onSocketPacket)
            io().on("close", ::onSocketClose)
        }
    }

    private fun onSocketConnect(os: Array<Any?>) {
        connectedAt = getTime()
        Logger.debug(LOG_TAG + "_V3CONNECTION", "Socket: ${EventFormatter.formatEvent("connect", os)}")
        resumeAcks()
        reconnectAttempts = 0
        setConnectionState(ConnectionState.CONNECTED)
    }


    /**
     * Network callback from networkMonitor. The reconnect listener is told first; the socket is
     * then reconnected only if the lookup reports online and a connection is still wanted.
     */
    override fun onSuccess() {
        connectionStateMonitor.onReconnect()
        val isNetworkAvailable: Boolean
        synchronized(socketLock) {
            isNetworkAvailable = networkStateLookup.isOnline()
            Logger.debug(
                LOG_TAG + "_V3CONNECTION",
                "onNetworkReady() network connected or connecting? $isNetworkAvailable, " + "connection desired? $connectionDesired"
            )

            if (isNetworkAvailable && connectionDesired) {
                Logger.debug(LOG_TAG, "onNetworkReady() network changed reconnect socket")
                connectSocket2()
            } else {
                Logger.debug(LOG_TAG, "onNetworkReady() not connecting socket: Desire to connect: $connectionDesired")
            }
        }
    }

    override val isConnected: Boolean get() {
        synchronized(socketLock) {
            return socket?.connected() ?: false
        }
    }

    /**
     * Network loss is only logged and reported to the reconnect listener; the socket's own events
     * drive the state.
     */
    override fun onFailure() {
        Logger.debug(LOG_TAG + "_V3CONNECTION", "onNetworkLost() , connection desired? $connectionDesired")
        connectionStateMonitor.onReconnect()
    }

    /**
     * Called through TimeoutAck's RequestRemover; it also calls isAllowed() on the pool the emit
     * loop checks, then drops the map entry, so a later equal request gets a new TimeoutAck.
     */
    override fun removeRequest(request: RequestInfo) {
        emitRateLimiter.isAllowed()
        synchronized(ackCallbacks) {
            ackCallbacks.remove(request)
            Logger.debug(LOG_TAG, "removeAckWrapperForRequest() removed: ${request.name}, size: ${ackCallbacks.size}")
        }
    }

    override fun addStateListener(listener: ConnectionStateListener) {
        connectionStateListeners.addListener(listener)
    }


    override fun send(request: RequestInfo, ack: SocketListener) {
        // All requests sent through the SocketClient interface use a 31000 ms timeout.
        sendRequest2(request, ack, 31000L)
    }

    /**
     * Returns true only if the listener was already registered for the command. A new registration
     * returns false, and so does having no socket, in which case nothing is registered.
     */
    override fun addCommandListener(command: String, listener: EmitterArgsListener): Boolean {
        Logger.debug(LOG_TAG, "registerIncomingServerCommandListener() $socket")
        socket?.let { currentSocket ->
            return if (currentSocket.listeners(command).contains(listener.listener)) {
                Logger.debug(LOG_TAG, "registerIncomingServerCommandListener() listener was already registered for '$command'")
                true
            } else {
                currentSocket.on(command, listener.listener)
                Logger.debug(LOG_TAG, "registerIncomingServerCommandListener() listener registered for '$command', total: " + "${currentSocket.listeners(command).size} listeners")
                false
            }
        }
        return false
    }



    companion object {
        private val LOG_TAG = SocketConnection::class.java.simpleName

        // Shared by all instances
        private val socketLock = Any()
    }
}
