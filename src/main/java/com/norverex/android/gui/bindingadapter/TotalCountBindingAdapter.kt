/*
 * Binding adapters for TotalCountView that set its visibility, image and text. They attach an
 * appear animation when the view changes from hidden to shown.
 */
package com.norverex.android.gui.bindingadapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AnimationUtils
import com.norverex.android.AnimRes
import com.norverex.android.gui.widget.TotalCountView

object TotalCountBindingAdapter {
    @JvmStatic
    fun setCountVisibility(view: TotalCountView, oldCount: Int, newCount: Int) {
        if (oldCount == newCount) return
        // newCount is a View visibility constant, not a number. The animation is attached only on
        // a change into VISIBLE, for example from GONE to VISIBLE.
        view.visibility = newCount
        if (oldCount != View.VISIBLE && newCount == View.VISIBLE) {
            view.animation = AnimationUtils.loadAnimation(
                view.context,
                AnimRes.countAppear
            )
        }
    }

    @JvmStatic
    fun setCountImage(
        view: TotalCountView,
        oldImage: Drawable?,
        oldText: String?,
        newImage: Drawable?,
        newText: String?
    ) {
        view.setImageDrawable(newImage)
        // Null or empty text hides the view, but the image is still set first. The animation is
        // attached only when the text changes from empty to non-empty.
        if (newText.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setText(newText)
            if (oldText.isNullOrEmpty()) {
                view.animation = AnimationUtils.loadAnimation(
                    view.context,
                    AnimRes.countAppear
                )
            }
        }
    }
}
