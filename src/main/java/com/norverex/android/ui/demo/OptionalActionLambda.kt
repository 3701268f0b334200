/*
 * Wraps a nullable callback so callers can invoke it unconditionally; null does nothing.
 */
package com.norverex.android.ui.demo

private class OptionalActionLambda(
    private val action: (() -> Unit)?,
) : () -> Unit {
    fun invokeCallback() {
        action?.invoke()
    }

    override fun invoke() {
        invokeCallback()
    }
}
