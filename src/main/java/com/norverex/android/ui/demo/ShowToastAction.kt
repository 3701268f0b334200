/*
 * Shows a fixed message as a short toast when called, packaged as a no-argument function value for
 * use as a click handler.
 */
package com.norverex.android.ui.demo

import android.content.Context
import android.widget.Toast

private class ShowToastAction(
    private val context: Context,
    private val message: String,
) : () -> Unit {
    fun showToast() {
        Toast
            .makeText(
                context,
                message,
                Toast.LENGTH_SHORT,
            ).show()
    }

    override fun invoke() {
        showToast()
    }
}
