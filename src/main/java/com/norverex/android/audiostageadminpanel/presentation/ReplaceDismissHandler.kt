/*
 * Dismiss action for the replace prompt; emits back without confirming, so the assignment workflow
 * is not advanced.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.CoroutineScope

internal class ReplaceDismissHandler(
    private val viewModel: StageAdminViewModelImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.eventChannel.send("back")
    }
}
