/*
 * Wraps another no-argument action and forwards every invocation to it.
 */
package com.norverex.android.ui.chat.component

private class DelegatingAction(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
