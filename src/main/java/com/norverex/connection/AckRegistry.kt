package com.norverex.connection

/**
 * Registry of acks for outstanding requests.
 */
interface AckRegistry {

    /**
     * Token which identifies a registered request.
     */
    interface ConnectionToken

    /**
     * Release a bound token; the connection is dropped when no token is left
     *
     * @param token the object that identifies a request
     */
    fun releaseConnectionToken(token: ConnectionToken)

    /**
     * Bind the supplied token and connect
     *
     * @param token the token object used to identify the ack
     * @return true if the connection is up or being made
     */
    fun bindConnectionToken(token: ConnectionToken): Boolean

    /**
     * Add a request to the registry
     *
     * @param token   the token object used to identify the ack
     * @param request the object that contains request specific information
     * @param ack     the Ack callback class to invoke once the response to the request has arrived
     * @param timeout the time to wait for the response
     */
    fun sendRequest(token: ConnectionToken, request: RequestInfo, ack: SocketListener, timeout: Long)
}
