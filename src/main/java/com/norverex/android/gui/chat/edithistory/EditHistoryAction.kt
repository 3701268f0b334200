/*
 * Lists the two edit-history actions that the user must confirm.
 */
package com.norverex.android.gui.chat.edithistory

enum class EditHistoryAction {
    DELETE,
    RESTORE,
}
