/*
 * Exposes the controller's dialog flow to the UI and turns each DialogQueueMarker action into a
 * controller call. The view model keeps no queue state of its own.
 */
package com.norverex.android.dialogqueue

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.norverex.android.dialogqueue.DialogQueueLogTag.TAG
import com.norverex.android.firstgroup.FirstGroupGuideActivity
import com.norverex.android.util.DeepLinkRouter
import com.norverex.common.Logger
import kotlinx.coroutines.flow.Flow

class DialogQueueViewModel(
    private val dialogQueue: DialogQueueController,
    private val wolfUrl: DeepLinkRouter
) : ViewModel(), DialogQueueMarker {
    override val dialogEvents: Flow<Dialog2?> = dialogQueue.events

    override fun acknowledgeDialog() {
        dialogQueue.dismiss()
    }

    override fun closeDialog() {
        dialogQueue.clear()
    }

    override fun skipDialog() {
        dialogQueue.onDialogShown()
    }

    override fun openFirstGroupGuide(context: Context) {
        FirstGroupGuideActivity.start(context)
    }

    override fun openUrl(context: Context, url: Uri) {
        // The router's result is only logged, and the queue is cleared afterwards regardless of
        // that result.
        val urlUse = wolfUrl.routeUri(context, url)

        Logger.debug(TAG, "Opening $url: $urlUse")

        dialogQueue.clear()
    }

    /**
     * The visible screen reaches the controller through setCallback.
     */
    override fun showScreen(screen: DialogScreen) {
        dialogQueue.setCallback(screen)
    }
}
