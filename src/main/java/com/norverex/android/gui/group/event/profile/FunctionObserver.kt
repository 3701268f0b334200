/*
 * Adapts a Kotlin function into a LiveData Observer that passes each changed value straight to it;
 * equality and hashing both come from the wrapped function.
 */
package com.norverex.android.gui.group.event.profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Matches any other Observer that is also a FunctionAdapter with an equal delegate, so two
     * wrappers of the same function count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
