/*
 * Holds the string resource IDs for the assign-error dialog's title and message, and whether that
 * dialog shows; by default it is hidden.
 */
package com.norverex.android.group.grouprole.presentation

import com.norverex.android.StringResources

data class AssignErrorState(
    val errorMessageTitleResourceId: Int = StringResources.assignErrorTitle,
    val showDialog: Boolean = false,
    val errorDialogMessageResourceId: Int = StringResources.assignErrorDialogMessage
)
