/*
 * Abstract rate limit with a fixed limit; subclasses decide when calls are allowed or exhausted.
 */
package com.norverex.connection

abstract class RateLimit(
    val limit: Int
) {
    abstract fun isAllowed(): Boolean

    abstract fun isExhausted(): Boolean
}
