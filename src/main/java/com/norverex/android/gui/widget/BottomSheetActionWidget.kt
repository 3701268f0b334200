package com.norverex.android.gui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norverex.android.util.UiHelper

/**
 * One action of a bottom sheet: its icon over its label (android:src and android:text in the
 * layout). The bindings set the icon and, through their binding adapters, whether the action is
 * enabled and highlighted.
 */
class BottomSheetActionWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val labelView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        iconView.setImageDrawable(values.getDrawable(0))
        labelView.text = values.getText(1)
        values.recycle()
        addView(iconView)
        addView(labelView)
    }

    /** A disabled action takes no clicks and shows faded. */
    var actionEnabled: Boolean = true
        set(value) {
            field = value
            isEnabled = value
            alpha = if (value) 1f else 0.5f
        }

    /** A highlighted action shows its icon and label in the theme's accent colour. */
    var actionHighlighted: Boolean = false
        set(value) {
            field = value
            isSelected = value
            if (value) {
                val accent = UiHelper.getThemeColor(androidx.appcompat.R.attr.colorAccent, context)
                iconView.setColorFilter(accent)
                labelView.setTextColor(accent)
            } else {
                iconView.clearColorFilter()
                labelView.setTextColor(TextView(context).textColors)
            }
        }

    fun setActionDrawable(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    /** The icon by resource id (the contact sheet's theme icons; 0, a theme without one, shows none). */
    fun setActionIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setActionLabel(text: CharSequence) {
        labelView.text = text
    }
}
