/*
 * Holds an Ack only weakly, so this wrapper does not keep it alive; calls are forwarded while it
 * still exists.
 */
package com.norverex.connection

import com.norverex.common.Logger
import io.socket.client.Ack
import java.lang.ref.WeakReference

private val TAG: String = WeakAckWrapper::class.java.simpleName

class WeakAckWrapper(ack: Ack) : Ack {
    private val ackRef: WeakReference<Ack>

    init {
        ackRef = WeakReference(ack)
    }

    override fun call(vararg args: Any) {
        val ack = ackRef.get()
        // Once the wrapped ack is collected, the call is dropped and logged at fatal level.
        if (null != ack) {
            ack.call(*args)
        } else Logger.fatal(TAG, "call() our weak reference has expired")
    }
}
