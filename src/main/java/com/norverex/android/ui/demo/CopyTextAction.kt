/*
 * Copies a fixed string to the Compose clipboard and then shows a short toast confirming it; as a
 * function value it can be passed wherever a no-argument callback is expected.
 */
package com.norverex.android.ui.demo

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

private class CopyTextAction(
    private val clipboardManager: ClipboardManager,
    private val text: String,
    private val context: Context,
    private val toastMessage: String,
) : () -> Unit {
    fun copyTextAndToast() {
        clipboardManager.setText(AnnotatedString(text))
        Toast
            .makeText(
                context,
                toastMessage,
                Toast.LENGTH_SHORT,
            ).show()
    }

    override fun invoke() {
        copyTextAndToast()
    }
}
