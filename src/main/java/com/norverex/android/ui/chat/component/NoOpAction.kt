/*
 * Shared singleton callback that does nothing when invoked.
 */
package com.norverex.android.ui.chat.component

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
