package com.norverex.android.gui.userprofile

import kotlin.jvm.internal.FunctionAdapter

class BooleanSupplierAdapter(private val function: () -> Boolean) : b1.b_2.b_3,
    FunctionAdapter {

    override fun a(): Boolean = function()

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hashCode both follow the wrapped function, so adapters around the same function
     * match as set or map keys.
     */
    override fun equals(other: Any?) = (other is b1.b_2.b_3
            && other is FunctionAdapter
            && getFunctionDelegate() == other.getFunctionDelegate())

    override fun hashCode() = getFunctionDelegate().hashCode()
}
