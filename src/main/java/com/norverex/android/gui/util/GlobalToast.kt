/*
 * Shows short toasts with the application context, launching each one in a coroutine from the
 * provider's scope instead of showing it directly.
 */
package com.norverex.android.gui.util

import android.app.Application
import android.widget.Toast
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.launch

class GlobalToast(
    private val application: Application,
    private val scopeProvider: CoroutineScopeProvider,
) {

    fun showToast(messageId: Int) {
        // A toast appears only if this scope is still active when the launch runs.
        scopeProvider.scope.launch {
            Toast.makeText(application, messageId, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(message: String) {
        scopeProvider.scope.launch {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show()
        }
    }
}
