package com.norverex.connection

/**
 * Lightweight read-side abstraction over the connection state.
 */
interface StateQuery {
    /**
     * Read-only view; implementations supply the current values.
     */
    fun isOnline(): Boolean
    fun isConnecting(): Boolean
}
