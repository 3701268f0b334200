/*
 * Bridges a feature flag and the news-feed repository into the dialog queue. refresh starts a
 * coroutine that pairs the latest flag value with the latest notification and queues or removes
 * popups from that pair. A listener registered at construction passes the ids of popups the
 * controller reports back to the repository. Nothing is queued until refresh runs, and each call
 * replaces the previous collection.
 */
package com.norverex.android.dialogqueue

import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.Refreshable
import com.norverex.android.dialogqueue.Dialog2.PopupDialog
import com.norverex.android.dialogqueue.ServerNotificationLogTag.TAG
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.common.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * Forwards popup notifications from the [NewsFeedRepository] to the [DialogQueueController] as
 * [Dialog2.PopupDialog]s while [FeatureFlag.POPUP_NOTIFICATIONS] is enabled; otherwise queued popups
 * are removed.
 */
class ServerNotificationDialogInteractor(
    private val dialogQueue: DialogQueueController,
    private val serverNotificationRepo: NewsFeedRepository,
    private val featureFlagProvider: FeatureFlagRepository,
    private val scopeProvider: CoroutineScopeProvider
) : Refreshable {

    /**
     * Non-popup dialogs are ignored; for a popup, its id is passed to setLastFetchTime.
     */
    private val dialogListener: (Dialog2) -> Unit = { dialog ->
        if (dialog is PopupDialog) {
            serverNotificationRepo.setLastFetchTime(dialog.content.id)
        }
    }

    private var job: Job? = null

    init {
        dialogQueue.setListener(dialogListener)
    }

    override fun refresh() {
        // Cancelling first keeps at most one collector alive, so repeated refreshes do not feed
        // the queue from parallel jobs.
        job?.cancel()
        job = featureFlagProvider.observeFlag(FeatureFlag.POPUP_NOTIFICATIONS)
                .combine(serverNotificationRepo.observeErrors()) { flag, notification ->
                    if (flag && notification != null) {
                        // A notification without a popup returns early, so nothing is queued or
                        // removed.
                        val popupContent = notification.popup ?: return@combine
                        Logger.debug(TAG, "queueing popup ${popupContent.id}")
                        // combine reruns on every emission of either flow, so the same popup may
                        // be handed over again under the same key.
                        dialogQueue.handleEvent(PopupDialog(popupContent))
                    } else {
                        // With the flag off or no notification, queued popups are removed.
                        dialogQueue.remove(PopupDialog::class.java)
                    }
                }.launchIn(scopeProvider.scope)
    }
}
