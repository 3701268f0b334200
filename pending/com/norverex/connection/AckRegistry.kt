package com.norverex.connection

/**
 * Registry of acks for outstanding requests.
 */
interface AckRegistry {

    /**
     * Token which identifies a registered request.
     */
    interface AckToken

    /**
     * Remove a request from the registry
     *
     * @param token the object that identifies a request
     */
    fun remove(token: AckToken)

    /**
     * Check to see if the supplied token is registered
     *
     * @param token the token object used to identify the ack
     * @return true if the token was found in the registry
     */
    fun isRegistered(token: AckToken): Boolean

    /**
     * Add a request to the registry
     *
     * @param token   the token object used to identify the ack
     * @param request the object that contains request specific information
     * @param ack     the Ack callback class to invoke once the response to the request has arrived
     * @param timeout the time to wait for the response
     */
    fun register(token: AckToken, request: RequestInfo, ack: SocketListener, timeout: Long)
}
