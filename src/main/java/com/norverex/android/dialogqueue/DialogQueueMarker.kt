/*
 * Declares what a dialog host exposes: a flow of the dialog to show or null, plus actions for
 * answering dialogs and opening screens, guides or URLs.
 */
package com.norverex.android.dialogqueue

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.flow.Flow

/**
 * Marker interface.
 */
interface DialogQueueMarker {
    val dialogEvents: Flow<Dialog2?>

    fun acknowledgeDialog()

    fun closeDialog()

    fun skipDialog()

    fun openFirstGroupGuide(context: Context)

    fun openUrl(context: Context, url: Uri)

    fun showScreen(screen: DialogScreen)
}
