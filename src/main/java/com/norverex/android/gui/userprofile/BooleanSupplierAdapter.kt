/*
 * Wraps a Kotlin lambda as a java.util.function.BooleanSupplier and passes each getAsBoolean call
 * to it.
 */
package com.norverex.android.gui.userprofile

import kotlin.jvm.internal.FunctionAdapter

class BooleanSupplierAdapter(private val function: () -> Boolean) : java.util.function.BooleanSupplier,
    FunctionAdapter {

    override fun getAsBoolean(): Boolean = function()

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two adapters are equal only when both wrap equal functions.
     */
    override fun equals(other: Any?) = (other is java.util.function.BooleanSupplier
            && other is FunctionAdapter
            && getFunctionDelegate() == other.getFunctionDelegate())

    override fun hashCode() = getFunctionDelegate().hashCode()
}
