/*
 * Shows a non-selectable preference in a custom layout, with an info icon whose look depends on a
 * highlighted flag. The flag comes from the highlighted XML attribute at construction or from
 * setHighlighted. It is applied only in onBindViewHolder. When highlighted, the icon uses the
 * highlighted drawable with no tint and the highlighted colour. Otherwise it uses the plain
 * drawable tinted with the theme colour. Title and summary text take the same colour as the icon.
 */
package com.norverex.android.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.norverex.android.AppColors
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.ResourceIds3
import com.norverex.android.StyleableRes
import com.norverex.android.util.UiHelper

/**
 * Preference with an info icon, tinted with the theme colour or swapped for a highlighted icon.
 */
class InfoPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private val ICON_DRAWABLE = ResourceIds2.infoIcon
        private val HIGHLIGHTED_ICON_DRAWABLE = ResourceIds2.infoIconHighlighted
    }

    /**
     * Resolved from the current theme on each read, not cached.
     */
    private val defaultIconColor: Int
        get() = UiHelper.getThemeColor(ResourceIds.infoIconColor, context)

    private val iconResource: Int
        get() = ICON_DRAWABLE

    private val highlightedIconColor: Int
        get() = ContextCompat.getColor(context, AppColors.highlightedIconColor)

    private val highlightedIconResource: Int
        get() = HIGHLIGHTED_ICON_DRAWABLE

    private var highlighted = false

    /**
     * Does not request a rebind itself; the new look shows the next time onBindViewHolder runs.
     */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    init {
        layoutResource = ResourceIds3.preferenceInfo
        // The plain drawable is set up front; a highlighted flag changes the icon only at bind
        // time.
        icon = context.getDrawable(iconResource)
        isSelectable = false
        if (attrs != null) {
            // Passes 0 rather than the constructor's defStyleAttr and defStyleRes, so the flag
            // comes from attrs or the theme and defaults to false.
            val a = context.obtainStyledAttributes(
                attrs,
                StyleableRes.InfoPreference,
                0,
                0
            )

            highlighted = a.getBoolean(StyleableRes.InfoPreference_highlighted, false)
            // The TypedArray must be recycled after the last read from it.
            a.recycle()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val color: Int
        if (highlighted) {
            color = highlightedIconColor
            (holder.findViewById(android.R.id.icon) as? ImageView)?.apply {
                setImageResource(highlightedIconResource)
                // Removes any tint left on this recycled view by an earlier non-highlighted bind.
                clearColorFilter()
            }
        } else {
            color = defaultIconColor
            (holder.findViewById(android.R.id.icon) as? ImageView)?.apply {
                setImageResource(iconResource)
                // The tint colour also feeds the title and summary below, so all three stay in the
                // same colour.
                setColorFilter(color)
            }
        }
        (holder.findViewById(android.R.id.title) as? TextView)?.setTextColor(color)

        (holder.findViewById(android.R.id.summary) as? TextView)?.let {
            it.setTextColor(color)
        }
    }

}
