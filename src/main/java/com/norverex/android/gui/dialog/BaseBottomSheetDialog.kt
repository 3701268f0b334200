/*
 * Base for bottom sheet dialog fragments. onStart caps the window width, and the show listener
 * opens the sheet fully. The fragment's queue item is added to dialogQueue when its view is
 * created and removed when the view is destroyed. Subclasses supply that item through
 * getQueueItem, which is called once for each of these two steps.
 */
package com.norverex.android.gui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norverex.android.ViewIds
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.util.UiHelper
import javax.inject.Inject

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Not injected in this class; it is lateinit and read in onViewCreated, so it must be set
     * before then.
     */
    @Inject lateinit var dialogQueue: DialogQueueController

    override fun onStart() {
        super.onStart()
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display?.getMetrics(displayMetrics)
        // Takes the screen width up to maxWidthPx: with a cap of 1440 px, a 1080 px screen gets
        // 1080 and a 2000 px screen gets 1440.
        val width = if (displayMetrics.widthPixels >= maxWidthPx) maxWidthPx else displayMetrics.widthPixels
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setOnShowListener { expandSheet(it) }
        dialogQueue.enqueue(getQueueItem())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogQueue.removeState(getQueueItem())
    }

    abstract fun getQueueItem(): DialogQueueState

    companion object {
        private val maxWidthPx = UiHelper.dpToPx(480)

        private fun expandSheet(di: DialogInterface) {
            (di as? BottomSheetDialog)?.let { dialog ->
                val bottomSheet: View? = dialog.findViewById(ViewIds.bottomSheet)
                bottomSheet?.let {
                    (BottomSheetBehavior.from(it)).setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }
}
