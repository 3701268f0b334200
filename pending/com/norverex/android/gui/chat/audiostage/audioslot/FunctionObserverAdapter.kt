/*
 * Wraps a plain function as a LiveData Observer and exposes that function through FunctionAdapter.
 * Equality and hashing use the wrapped function, so two adapters around the same function match
 * each other, as does any Observer that is also a FunctionAdapter with an equal delegate.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)

    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()
}
