/*
 * Confirm action for clearing requests: wipes the started group's audio requests, then emits a
 * back navigation event.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.CoroutineScope

internal class ClearRequestsConfirmHandler(
    private val viewModel: StageAdminViewModelImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.groupAudioRequestRepo.clearRequests(viewModel.startedGroupId)
        // Sent only after clearRequests returns, so a failure there skips navigation.
        viewModel.eventChannel.send("back")
    }
}
