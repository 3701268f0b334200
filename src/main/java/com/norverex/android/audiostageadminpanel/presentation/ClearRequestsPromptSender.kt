/*
 * Reads the localized confirmation message and title, then emits one confirmClear event string
 * that carries both as query parameters.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.StringResources
import kotlinx.coroutines.CoroutineScope

internal class ClearRequestsPromptSender(
    private val viewModel: StageAdminViewModelImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val message = viewModel.stringProvider.getString(StringResources.confirmClearRequestsMessage)
        val title = viewModel.stringProvider.getString(StringResources.confirmClearRequestsTitle)

        // Both strings are read before sending, so the event always holds message first, then
        // title.
        viewModel.eventChannel.send("confirmClear?message=$message&title=$title")
    }
}
