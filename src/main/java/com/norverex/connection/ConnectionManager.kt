package com.norverex.connection

/**
 * Interface class for monitoring various connection aspects/events
 */
interface ConnectionManager {
    /**
     * @return the listener which tracks reconnect events
     */
    fun getReconnectListener(): ReconnectListener

    /**
     * @return the listener which tracks active state changes
     */
    fun getActiveListener(): ActiveListener

    /**
     * Use to to track online state changes
     */
    fun interface StateListener {
        fun onStateChanged(isOnline: Boolean)
    }

    /**
     * Use to to track active state changes
     */
    fun interface ActiveListener {
        fun onActiveChanged(isActive: Boolean)
    }

    /**
     * Use to to track reconnect event
     */
    fun interface ReconnectListener {
        fun onReconnect()
    }

    /**
     * Use to to track event which return boolean value.
     */
    fun interface BooleanValueListener {
        /**
         * value is nullable, so listeners must handle null as well as true and false. As a fun
         * interface it can be passed as a lambda.
         */
        fun onValueChanged(value: Boolean?)
    }
}
