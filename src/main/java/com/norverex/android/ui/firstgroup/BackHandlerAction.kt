/*
 * Forwards a back press to the dispatcher, or does nothing when the dispatcher is null.
 */
package com.norverex.android.ui.firstgroup

import androidx.activity.OnBackPressedDispatcher

internal class BackHandlerAction(
    private val dispatcher: OnBackPressedDispatcher?
) : () -> Unit {
    override fun invoke() {
        dispatcher?.onBackPressed()
    }
}
