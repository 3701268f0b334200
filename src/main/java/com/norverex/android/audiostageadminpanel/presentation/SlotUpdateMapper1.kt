/*
 * Gives a stage user the group role that the view model's role cache holds for one fixed group.
 */
package com.norverex.android.audiostageadminpanel.presentation

internal class SlotUpdateMapper1(
    private val viewModel: StageAdminViewModelImpl,
    private val groupId: Long
) {
    /**
     * The lookup may suspend, and the returned copy differs from the input only in groupRole.
     */
    public suspend operator fun invoke(user: com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser): com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser = user.copy(groupRole = viewModel.groupRoleCache.getGroupRole(user.id, groupId))
}
