package com.norverex.connection

import com.norverex.common.Callbacks
import com.norverex.common.Logger
import io.socket.client.Ack
import java.util.Date
import java.util.Timer
import java.util.TimerTask

private val TAG: String = TimeoutAck::class.java.simpleName

/**
 * A generic Ack which tracks a request and manages its timeout.
 */
class TimeoutAck : Ack {
    private val remover: RequestRemover
    private val request: RequestInfo
    private val timeout: Long

    /*
     * These 3 fields are protected by lock since call() and the timeout timer
     * may run on different threads.
     */
    private var timeoutTimer: Timer? = null
    /**
     * These two flags decide whether call() or the timer wins. Each side sets its own flag under
     * lock and backs off if the other's flag is already set.
     */
    private var timedOut = false
    private var responded = false

    private val acks: MutableList<Ack> = ArrayList()
    private val lock = Any()

    constructor(remover: RequestRemover, request: RequestInfo, timeout: Long) {
        this.remover = remover
        this.request = request
        this.timeout = timeout
    }

    /**
     * Creates a TimeoutAck which also notifies the ack of the given listener.
     */
    constructor(remover: RequestRemover, request: RequestInfo, ack: SocketListener, timeout: Long) : this(remover, request, timeout) {
        // Registers the listener's ackCallback, so its onEvent receives the response arguments.
        addAck(ack)
    }

    /**
     * If necessary, cancels the timeout timer then prepare to dispatch the serverResponse.
     * Has no effect if we have already timed out.
     */
    override fun call(vararg args: Any) {
        // Only the flag check and timer cancel are locked. Request removal and ack dispatch run
        // after the lock is released.
        synchronized(lock) {
            if (timedOut) { //just log and drop the serverResponse
                Logger.fatal(TAG, "call() Timed out already, ignore.")
                return
            }
            // Set under the lock, so a timer task that fires now sees responded and returns
            // without notifying.
            responded = true
            timeoutTimer?.cancel()
            timeoutTimer = null
        }
        remover.removeRequest(request)
        for (a in acks) {
            a.call(*args)
        }
    }

    /**
     * Add an Ack to this TimeoutAck.
     *
     * @param ack the listener whose ack is added.
     */
    fun addAck(ack: SocketListener) {
        acks.add(ack.ackCallback)
        Logger.debug(TAG, "addAck() this " + request.name + " request has " + acks.size + " acks")
    }

    /**
     * Notify Acks
     *
     * @param code onSuccess is 1, onFailure is 2
     */
    fun notifyAcks(code: Int) {
        // Codes 1 and 2 reach AckCallbacks as onSuccess and onFailure. Any other code, and any ack
        // that is not AckCallbacks, gets call() with no arguments.
        for (a in acks) {
            if (a is AckCallbacks) {
                when (code) {
                    1 -> a.onSuccess()
                    2 -> a.onFailure()
                    else -> {
                        a.call(*EmptyArgs.EMPTY_PARAMS)
                    }
                }
            } else {
                a.call(*EmptyArgs.EMPTY_PARAMS)
            }
        }
    }

    /**
     * Kick-off the timeout timer, unless no timeout was given.
     */
    fun startTimeoutTimer() {
        // A timeout of zero or below arms no timer; the request then waits for its response with
        // no limit.
        if (timeout <= 0) {
            return  //wait for ack without a timeout
        }
        synchronized(lock) {
            // A second start while timeoutTimer is set is logged and ignored.
            if (timeoutTimer != null) { // we are already running the timer
                Logger.fatal(TAG, "startTimeoutTimer() Already in place, ignore")
                return
            }
            Logger.debug(TAG, "startTimeoutTimer() " + request.name + ": " + Date(System.currentTimeMillis()))
            // Each start creates its own Timer. call() cancels it once a response arrives.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    synchronized(lock) {
                        timeoutTimer = null
                        if (responded) {
                            val message = "Response for " + request.name + " has arrived, ignore timeout"
                            Callbacks.stringHandler(message)
                            Logger.debug(TAG, message)
                            return
                        }
                        // From here on call() drops any response, so only this path removes the
                        // request and notifies the acks.
                        timedOut = true
                    }
                    Logger.info(TAG, "${request.name} timed out")
                    remover.removeRequest(request)
                    notifyAcks(1)
                }
            }, timeout)
            timeoutTimer = timer
        }
    }

    interface RequestRemover {
        fun removeRequest(request: RequestInfo)
    }

}
