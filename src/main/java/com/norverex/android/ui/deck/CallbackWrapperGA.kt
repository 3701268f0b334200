/*
 * Wraps a Function0 so that invoke and runCallback both run the stored callback.
 */
package com.norverex.android.ui.deck

internal class CallbackWrapperGA(val callback: Function0<Unit>) : Function0<Unit> {

    override operator fun invoke() = runCallback()

    fun runCallback() {
        callback()
    }
}
