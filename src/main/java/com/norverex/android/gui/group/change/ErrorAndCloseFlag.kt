/*
 * Describes an error message to show, its dialog title, and whether to close the screen
 * afterwards.
 */
package com.norverex.android.gui.group.change

import androidx.annotation.StringRes
import com.norverex.android.StringResources

data class ErrorAndCloseFlag(
    @StringRes val errorMessageResourceId: Int,
    val closeAfterError: Boolean = false,
    @StringRes val errorDialogTitleResourceId: Int = StringResources.error
) {
    companion object
}
