/*
 * Supplies the socket path and authority. SecondarySocketConnector appends the path to its own
 * authority.
 */
package com.norverex.connection

interface SocketPathProvider {
    fun getSocketPath(): String
    fun getAuthority(): String
}
