/*
 * Clears the given slot through the stage gateway; it sends no navigation event.
 */
package com.norverex.android.audiostageadminpanel.presentation

import kotlinx.coroutines.CoroutineScope

internal class StageSlotAssignHandler(
    private val viewModel: StageAdminViewModelImpl,
    private val slotId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.audioStageGateway.clearSlot(slotId)
    }
}
