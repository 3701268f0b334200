package com.norverex.connection

/**
 * Immutable empty arrays to avoid unnecessary allocations
 * for passing no arguments
 */
object EmptyArgs {
    /**
     * A zero-length array has no elements to change, so one shared instance serves every
     * no-argument call.
     */
    @JvmField
    val EMPTY_ARGS = arrayOf<Any>()

    @JvmField
    val EMPTY_PARAMS = arrayOf<Any?>()
}
