/*
 * Adapts onEvent to a Socket.IO Emitter.Listener by spreading the received argument array into the
 * vararg call.
 */
package com.norverex.connection

import io.socket.emitter.Emitter

abstract class EmitterArgsListener {
    val listener: Emitter.Listener

    abstract fun onEvent(vararg args: Any?)

    init {
        listener = Emitter.Listener { os: Array<Any?> -> onEvent(*os) }
    }
}
