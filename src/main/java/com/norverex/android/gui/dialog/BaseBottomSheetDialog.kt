package com.norverex.android.gui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norverex.android.dialogqueue.DialogQueueState

/**
 * Temporary placeholder of pending/com/norverex/android/gui/dialog/BaseBottomSheetDialog.kt (GUIDE §3):
 * only what DialogQueueState names, while the cycle BaseBottomSheetDialog → DialogQueueState →
 * BaseBottomSheetDialog is open (the real class waits for UiHelper). Deleted when it comes in.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    abstract fun getQueueItem(): DialogQueueState
}
