/*
 * Wraps another no-argument callback; invoking the wrapper runs the wrapped callback once.
 */
package com.norverex.android.ui.deck

internal class CallbackWrapper(val callback: Function0<Unit>) : Function0<Unit> {

    override operator fun invoke() = runCallback()

    fun runCallback() {
        callback()
    }
}
