/*
 * Builds the small separator icon shown between tips in the ticker. The icon is set up in full
 * when the holder is created, and because bind is not overridden, each separator looks the same
 * whatever item is passed in.
 */
package com.norverex.android.gui.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.norverex.android.DimenResources
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.util.UiHelper

class ImageViewHolder(parent: ViewGroup) : BaseViewHolder<ImageView>(
    ImageView(parent.context).apply {
        /**
         * Wraps its content and is centred vertically, so the icon sits in the middle of a row
         * sized by the spacers and tips.
         */
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        foregroundGravity = Gravity.CENTER_VERTICAL
        val paddingHorizontal =
            resources.getDimensionPixelSize(DimenResources.tickerSeparatorPaddingHorizontal)
        val paddingVertical =
            resources.getDimensionPixelSize(DimenResources.tickerSeparatorPaddingVertical)
        /**
         * Relative padding puts the horizontal gap at the start and end of the text direction
         * instead of the fixed left and right.
         */
        setPaddingRelative(
            paddingHorizontal,
            paddingVertical,
            paddingHorizontal,
            paddingVertical
        )
        setImageResource(ResourceIds2.tickerSeparatorIcon)
        /**
         * Tinting with the theme's item color makes the icon follow the current theme instead of
         * the drawable's own colors.
         */
        setColorFilter(UiHelper.getThemeColor(ResourceIds.itemTintColor, context))
        /**
         * CENTER_INSIDE scales the icon down to fit within the padding, but never scales it up.
         */
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
)
