/*
 * Handles a user picked for a stage slot: waits for the user's real entry, shows a toast if a
 * privilege flag is set, otherwise assigns them, tagged by source tab.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.StringResources
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewState.StageAdminTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class StageSlotClickHandler(
    private val viewModel: StageAdminViewModelImpl,
    private val slotId: Int,
    private val userId: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until a slots map holds this user and not the id-built placeholder, which keeps
        // the non-null assertion below from failing.
        val user = viewModel.raiseHandsGroupMemberListGateway
            .getSlots()
            .first(SubscriberBotFilter(userId))
            .get(userId)!!

        if (SubscriberUtils.hasPrivilege0x4000000(user.privileges)) {
            viewModel.globalToast.showToast(viewModel.stringProvider.getString(StringResources.botCannotTakeStageSlot))
        } else {
            // The when has no else, so any new tab value needs a branch here.
            val source = when (viewModel.selectedTabState.value) {
                StageAdminTab.REQUESTS -> SlotAssignSource.FROM_REQUEST_LIST
                StageAdminTab.MEMBER_LIST -> SlotAssignSource.FROM_MEMBER_LIST
            }
            viewModel.assignSlotWorkflow.assignUserToSlot(
                slotId, userId, viewModel.startedGroupId, source
            )
        }
    }
}
