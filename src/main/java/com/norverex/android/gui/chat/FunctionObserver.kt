/*
 * Adapts a plain lambda to the LiveData Observer interface, forwarding each change to it, and ties
 * equality and hashing to the wrapped lambda.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function into an [Observer] of type [T].
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Two adapters are equal when their delegate functions are equal, so a new wrapper around the
     * same lambda matches an existing one.
     */
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Hashes the delegate so that hashing agrees with the delegate-based equality.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()
}
