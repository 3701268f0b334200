package com.norverex.connection

import io.socket.client.Ack

/**
 * Exposes [onEvent] as an [Ack] through [ackCallback].
 */
abstract class SocketListener {
    val ackCallback: Ack

    abstract fun onEvent(vararg args: Any?)

    /**
     * Built once, so ackCallback is the same instance for the object's lifetime. The incoming
     * array is spread into onEvent's varargs.
     */
    init {
        ackCallback = Ack { os: Array<Any?> -> onEvent(*os) }
    }
}
