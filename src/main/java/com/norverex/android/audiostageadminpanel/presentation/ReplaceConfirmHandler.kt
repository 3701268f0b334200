/*
 * Confirm action for the replace prompt: completes the pending slot assignment, then emits back
 * once confirm returns.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.CoroutineScope

internal class ReplaceConfirmHandler(
    private val viewModel: StageAdminViewModelImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.assignSlotWorkflow.confirm()
        viewModel.eventChannel.send("back")
    }
}
