/*
 * Decides on a background coroutine which of three UMB dialogs to show, hands it to the dialog
 * queue, and records the choice in UmbDataStore so that a dialog can be offered again on a later
 * call. The choice depends on the hideUmbDialogs resource, then on whether the boolean resource is
 * set, then on launch, version and open-beta checks. Each show method marks its flag before
 * queuing its dialog, and its callbacks end by clearing the queue.
 */
package com.norverex.android.gui.dialog

import android.app.Activity
import android.content.Intent
import app.analytics.InfoSheetCallbacks
import com.norverex.android.AppBools
import com.norverex.android.StringResources
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.storage.NorverexPreferences
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.DeepLinkRouter2
import com.norverex.android.util.UiHelper
import com.norverex.android.util.openUri
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

class UmbDialogs(
    private val analytics: InfoSheetCallbacks,
    private val wolfUrl: DeepLinkRouter,
    private val settings: NorverexPreferences,
    private val dialogQueue: DialogQueueController,
    private val dataStore: UmbDataStore,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * When any of the three UMB dialogs reaches this listener, the whole store is wiped, and the
     * wipe runs asynchronously like the marks. Other Dialog2 types leave the store alone.
     */
    private val dialogListener: (Dialog2) -> Unit = {
        if (it is Dialog2.UmbWelcomeDialog ||
            it is Dialog2.UmbWhatsNewDialog ||
            it is Dialog2.UmbOpenBetaDialog
        ) {
            dataStore.clear()
        }
    }

    init {
        dialogQueue.setListener(dialogListener)
    }

    fun show(activity: Activity) {
        // This check runs on the caller's thread before any coroutine starts, so when it is true
        // nothing is shown or marked.
        if (activity.resources.getBoolean(AppBools.hideUmbDialogs)) return

        scopeProvider.scope.launch(ioDispatcher) {
            // When the boolean resource is unset, the first-launch dialog comes before the
            // new-version dialog, and each call shows at most one dialog.
            if (!settings.isBooleanResourceSet()) {
                if (settings.isFirstLaunch()) {
                    showFestivalDialog(activity)
                    return@launch
                }

                if (activity.resources
                        .getBoolean(AppBools.showWhatsNewDialog) &&
                    settings.isNewVersion()
                ) {
                    showPromoDialog(activity)
                    return@launch
                }

                // Neither condition held, so fall back to a dialog whose stored flag is still
                // true.
                openAnyPendingDialogs(activity)
                return@launch
            }

            if (settings.shouldShowOpenBetaDialog()) {
                showWelcomeDialog(activity)
                return@launch
            }

            // first() takes the current stored value, and an absent key reads as false, so nothing
            // is shown.
            if (dataStore.observeOpenBetaShown().first()) {
                showWelcomeDialog(activity)
            }
        }
    }

    /**
     * Follows the branching of show but uses only stored flags. The resource is read again here,
     * so its value may differ from the one show saw.
     */
    private suspend fun openAnyPendingDialogs(activity: Activity) {
        if (!settings.isBooleanResourceSet()) {
            if (dataStore.observeWelcomeMatShown().first()) {
                showFestivalDialog(activity)
                return
            }

            if (dataStore.observeWhatsNewShown().first()) {
                showPromoDialog(activity)
            }

            return
        }

        if (dataStore.observeOpenBetaShown().first()) {
            showWelcomeDialog(activity)
        }
    }

    private fun openUrl(
        url: String,
        activity: Activity
    ) {
        // Supported URLs go to wolfUrl's router and all others to DeepLinkRouter2. A result of -1
        // from either sends the URL to openUri instead.
        val res = if (wolfUrl.isSupportedUrl(url)) {
            wolfUrl.routeUrl(activity, url)
        } else {
            DeepLinkRouter2.processUrl(url, activity)
        }

        if (res == -1) {
            url.openUri(activity)
        }
        // The queue is cleared whether or not a router took the link.
        dialogQueue.clear()
    }

    private fun showWelcomeDialog(activity: Activity) {
        // The flag, and the clearing of the other two flags, is requested before the dialog is
        // queued, even if it is never displayed.
        dataStore.markOpenBetaShown()
        dialogQueue.handleEvent(
            Dialog2.UmbOpenBetaDialog(
                onLinkClick = { openUrl(it, activity) },
                onCloseButtonClick = {
                    settings.saveLastOpenBetaDialogShown()
                    dialogQueue.clear()
                },
                onStoreButtonClick = {
                    UiHelper.openUrlInApp(activity, activity.getString(StringResources.umbFeedbackFormUrl))
                    dialogQueue.clear()
                }
            )
        )
    }

    private fun showFestivalDialog(activity: Activity) {
        dataStore.markWelcomeMatShown()
        dialogQueue.handleEvent(
            Dialog2.UmbWelcomeDialog({
                // The dialog's one callback opens authentication, logs enter_festival and saves
                // the launched version before clearing the queue.
                activity.startActivity(
                    Intent(
                        activity,
                        ActivityAuthenticate::class.java
                    )
                )
                analytics.filterBy("enter_festival")
                settings.saveLastLaunchedVersion()
                dialogQueue.clear()
            })
        )
    }

    private fun showPromoDialog(activity: Activity) {
        // Closing saves the launched version, as the festival callback does. Link taps go through
        // openUrl, which clears the queue itself.
        dataStore.markWhatsNewShown()
        dialogQueue.handleEvent(
            Dialog2.UmbWhatsNewDialog(
                onLinkClick = { url -> openUrl(url, activity) },
                onCloseButtonClick = {
                    settings.saveLastLaunchedVersion()
                    dialogQueue.clear()
                }
            )
        )
    }
}
