/*
 * Looks up a stage user's role for a fixed group in the view model's role cache.
 */
package com.norverex.android.audiostageadminpanel.presentation

internal class SlotUpdateMapper2(
    private val viewModel: StageAdminViewModelImpl,
    private val groupId: Long
) {
    /**
     * Builds a new user with the cached role and leaves the passed user unchanged.
     */
    public suspend operator fun invoke(user: com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser): com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser = user.copy(groupRole = viewModel.groupRoleCache.getGroupRole(user.id, groupId))
}
