/*
 * Defines the entries a dialog queue holds: a bottom sheet keyed by its dialog class, or one of
 * three singleton states.
 */
package com.norverex.android.dialogqueue

import com.norverex.android.gui.dialog.BaseBottomSheetDialog

sealed class DialogQueueState {

    data class BottomSheet(val dialog: Class<out BaseBottomSheetDialog>) : DialogQueueState() {
        /**
         * Shows only the simple class name, leaving out the package.
         */
        override fun toString(): String = "BottomSheet(${dialog.simpleName})"
    }

    data object Broadcasting : DialogQueueState()

    data object RecordingVM : DialogQueueState()

    data object Busy : DialogQueueState()
}
