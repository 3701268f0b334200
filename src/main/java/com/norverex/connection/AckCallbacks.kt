/*
 * Success and failure hooks that TimeoutAck.notifyAcks calls on any ack that also implements this.
 */
package com.norverex.connection

interface AckCallbacks {
    fun onSuccess()
    fun onFailure()
}
