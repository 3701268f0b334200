/*
 * Declares a socket client's contract: connection status, state listeners, acknowledged request
 * sending and per-command listeners.
 */
package com.norverex.connection

interface SocketClient {

    val isConnected: Boolean

    fun addStateListener(listener: ConnectionStateListener)

    fun send(request: RequestInfo, ack: SocketListener)

    fun addCommandListener(command: String, listener: EmitterArgsListener): Boolean
}
