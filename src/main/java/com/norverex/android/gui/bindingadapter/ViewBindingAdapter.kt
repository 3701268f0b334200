/*
 * Binding adapters that set a view's margins, width, square size and vertical position, and fade
 * its alpha based on an audio level. Changes that depend on measured sizes wait for the next
 * layout when there is no valid layout yet. They use a one-shot layout listener that removes
 * itself before acting. The fade keeps one FadeAnimation per view in a view tag, so repeated
 * bindings drive the same animator.
 */
package com.norverex.android.gui.bindingadapter

import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.norverex.android.ViewIds
import com.norverex.android.util.UiHelper

object ViewBindingAdapter {
    @JvmStatic
    fun setMarginEnd(view: View, oldMarginEnd: Int?, newMarginEnd: Int?) {
        if (oldMarginEnd != newMarginEnd && newMarginEnd != null) {
            // The cast requires the view's parent to be a ConstraintLayout. The dp value is
            // converted to pixels, and reassigning the params requests a new layout. A null new
            // margin keeps the current one.
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.marginEnd = UiHelper.dpToPx(newMarginEnd)
            view.layoutParams = params
        }
    }

    @JvmStatic
    fun setMarginStart(view: View, oldMarginStart: Int?, newMarginStart: Int?) {
        if (oldMarginStart != newMarginStart && newMarginStart != null) {
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.marginStart = UiHelper.dpToPx(newMarginStart)
            view.layoutParams = params
        }
    }

    @JvmStatic
    fun setMaxWidth(view: View, oldMaxWidth: Int?, maxWidth: Int?) {
        if (oldMaxWidth == maxWidth || maxWidth == null) return

        // measuredWidth is only meaningful after a layout pass, so the comparison is deferred
        // until one has happened.
        if (!view.isLaidOut || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    view.setMaxWidth(maxWidth)
                }

            })
        } else {
            view.setMaxWidth(maxWidth)
        }
    }

    // Only shrinks the view when it is measured wider than the limit
    private fun View.setMaxWidth(maxWidth: Int) {
        val maxDimension = UiHelper.dpToPx(maxWidth)
        if (measuredWidth <= maxDimension) {
            return
        }
        val params = layoutParams
        // The width is fixed at exactly the limit; for example, a view measured at 300 px with a
        // 240 px limit gets width 240. Nothing here widens it again later.
        params.width = maxDimension
        layoutParams = params
    }

    @JvmStatic
    fun setWidthRatio(view: View, ratio: Float?, parent: ConstraintLayout?) {
        if (ratio == null || parent == null) return

        // Waits on the parent's layout, because the size is computed from the parent's height.
        if (!parent.isLaidOut || parent.isLayoutRequested) {
            parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    parent.removeOnLayoutChangeListener(this)
                    updateSizeFromRatio(view, ratio, parent)
                }
            })
        } else {
            updateSizeFromRatio(view, ratio, parent)
        }
    }

    // Makes the view square with a side of the given fraction of the parent's height
    private fun updateSizeFromRatio(view: View, ratio: Float, parent: ConstraintLayout) {
        val params = view.layoutParams
        // The height is the parent's height times the ratio, truncated, and the width copies it.
        // For example, an 800 px parent with ratio 0.25 gives a 200 by 200 view.
        params.height = (parent.height * ratio).toInt()
        params.width = params.height
        view.layoutParams = params
    }

    @JvmStatic
    fun setCenterYRatio(view: View, ratio: Float?, parent: ConstraintLayout?) {
        if (ratio == null || parent == null) return
        val bindVerticalBias = Runnable {
            // Puts the view's vertical center at the given fraction of the parent's height. For
            // example, a 1000 px parent, ratio 0.3 and a 100 px tall view give y = 250.
            view.y = (parent.height * ratio) - (view.measuredHeight / 2f)
        }

        // Waits on the view itself, not the parent, because its measured height is needed.
        if (!view.isLaidOut || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    bindVerticalBias.run()
                }
            })
        } else {
            bindVerticalBias.run()
        }
    }

    @JvmStatic
    fun setAudioLevel(
        view: View,
        oldAudioLevel: Float?,
        newAudioLevel: Float?
    ) {
        if (oldAudioLevel == newAudioLevel) return

        // The animator and its listener are created only when no FadeAnimation is tagged yet. The
        // new one is stored in the tag, so later calls reuse it.
        val fadeAnimation: FadeAnimation =
            (view.getTag(ViewIds.fadeAnimationTag) as? FadeAnimation)
                ?: FadeAnimation(null, false)
                    .apply animation@{
                        // Runs from 0 to 1 over 200 ms; start() fades in and reverse() fades out.
                        valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = 200L
                        }
                        valueAnimator?.addUpdateListener { animator ->
                            updateAlphaFromAnimator(view, this@animation, animator)
                        }
                        view.setTag(ViewIds.fadeAnimationTag, this)
                    }

        // Levels that arrive while an animation is running are dropped, so each fade finishes
        // before the direction can change.
        if (newAudioLevel == null || fadeAnimation.valueAnimator?.isStarted == true) return
        // 0.005 is the threshold. While fading in, a level at or below it reverses the fade;
        // otherwise, a level above it starts the fade. All other cases leave the fade as it is.
        if (fadeAnimation.isFadingIn && newAudioLevel <= 0.005f) {
            fadeAnimation.isFadingIn = false
            fadeAnimation.valueAnimator?.reverse()
        } else if (!fadeAnimation.isFadingIn && newAudioLevel > 0.005f) {
            fadeAnimation.isFadingIn = true
            fadeAnimation.valueAnimator?.start()
        }
    }

    private fun updateAlphaFromAnimator(
        view: View,
        fadeAnimation: FadeAnimation,
        animator: ValueAnimator
    ) {
        // Alpha follows the animator's value, from 0 (transparent) to 1 (fully opaque).
        view.alpha = fadeAnimation.valueAnimator?.animatedValue as Float
    }
}
