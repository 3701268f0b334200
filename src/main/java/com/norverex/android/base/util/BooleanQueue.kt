package com.norverex.android.base.util

import java.util.concurrent.LinkedBlockingQueue

/**
 * Hands one outcome from a callback's thread to a thread that waits for it.
 */
class BooleanQueue {
    private val queue = LinkedBlockingQueue<Boolean>()

    fun put(value: Boolean) = queue.put(value)

    fun take(): Boolean = queue.take()
}
