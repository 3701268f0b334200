package com.norverex.connection

/**
 * Receives each state change together with its flags.
 */
fun interface ConnectionStateListener {

    /**
     * @param state New state.
     * @param flags Flags for this state transition.
     */
    fun onStateChanged(state: ConnectionState, flags: Int)
}
