package com.norverex.connection

/**
 * Scheduling abstraction that lets the connection layer
 * arm per-request timeouts.
 */
fun interface TimeoutScheduler {

    /**
     * Schedule [action] to run after [delayMillis].
     */
    fun schedule(delayMillis: Long, action: () -> Unit)
}
