/*
 * Shows the first-group dialog when the group-categories A/B flag is on for an active user and the
 * group list finishes loading successfully, within three seconds, with no groups. onRefresh
 * launches the check in viewModelScope on the IO dispatcher, and only the dialog event is sent
 * from the main dispatcher.
 */
package com.norverex.android.firstgroup.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

class FirstGroupGuideActivationViewModelImpl(
    private val loggedInUser: ProfileStateSource,
    private val groupListRepo: GroupListRepo,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val featureFlagProvider: FeatureFlagRepository,
    private val dialogQueue: DialogQueueController
) : ViewModel(), ViewActions {

    override fun onRefresh() {
        viewModelScope.launch(ioDispatcher) {
            // Suspends until an emission is true while the user is active, skipping others; if
            // that never happens the coroutine waits until viewModelScope is cancelled.
            val shouldLaunch = featureFlagProvider.observeFlag(FeatureFlag.GROUP_CATEGORIES_AB_TESTING)
                .first { it && loggedInUser.isActive() }
            if (shouldLaunch) {
                launchFirstGroupGuide()
            }
        }
    }

    private suspend fun launchFirstGroupGuide() {
        // Wait data ready state, or timeout after 3s
        val ready = withTimeoutOrNull(3000L) {
            groupListRepo.stateFlow.first { it == ResourceState.SUCCESS }
        }
        // A null result means the 3000 ms timeout passed first, so a slow load shows no dialog.
        if (ready != null && groupListRepo.groups.isEmpty()) {
            withContext(mainDispatcher) {
                dialogQueue.handleEvent(Dialog2.FcgDialog())
            }
        }
    }
}
