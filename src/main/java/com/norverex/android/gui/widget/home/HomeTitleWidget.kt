/*
 * Shows a heading taken from the title XML attribute in an inflated text layout and hides the text
 * view when no usable title is given.
 */
package com.norverex.android.gui.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.norverex.android.StyleableRes
import com.norverex.android.databinding.TextOnlyBinding

class HomeTitleWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = TextOnlyBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(
                attrs, StyleableRes.HomeTitleWidget, 0, 0
            )
            // A missing attribute becomes an empty string, which setTitle treats as no title.
            val title = styledAttributes.getString(StyleableRes.HomeTitleWidget_title) ?: ""
            setTitle(title)
            styledAttributes.recycle()
        }
    }

    private fun setTitle(title: String) {
        val textView = binding.textView
        textView.text = title
        // Blank titles, including whitespace-only ones, use GONE so the view takes no layout
        // space; because setTitle is private, the title can only come from XML.
        textView.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
    }

    companion object {

        private val TAG = HomeTitleWidget::class.java.simpleName

        const val maxLines = 8

    }
}
