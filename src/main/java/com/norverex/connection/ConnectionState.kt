/*
 * Enumerates the connection states reported to ConnectionStateListener, including connect, timeout
 * and reconnect failures.
 */
package com.norverex.connection

enum class ConnectionState {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED,
    CONNECT_ERROR,
    CONNECT_TIMEOUT,
    RECONNECT_FAILED,
    RECONNECT_ERROR,
}
