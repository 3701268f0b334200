/*
 * Dismiss action for the clear-requests prompt; it only emits a back event and leaves requests
 * untouched.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.CoroutineScope

internal class ClearRequestsDismissHandler(
    private val viewModel: StageAdminViewModelImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.eventChannel.send("back")
    }
}
