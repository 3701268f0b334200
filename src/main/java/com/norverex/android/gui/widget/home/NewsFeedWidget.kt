/*
 * Displays a numeric count, taken from the count XML attribute or from setCount, in an inflated
 * card layout and shows the number only when it is positive.
 */
package com.norverex.android.gui.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.norverex.android.StyleableRes
import com.norverex.android.databinding.CardTextBinding3

class NewsFeedWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CardTextBinding3.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(
                attrs, StyleableRes.NewsFeedWidget, 0, 0
            )
            // parameters
            val count = styledAttributes.getInt(StyleableRes.NewsFeedWidget_count, 0)
            setCount(count)
            styledAttributes.recycle()
        }
    }

    fun setCount(count: Int) {
        val textView = binding.text
        textView.text = count.toString()
        // Zero and negative counts use GONE; for example, setCount(3) shows "3", while setCount(0)
        // hides the text.
        textView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    companion object {

        private val TAG = NewsFeedWidget::class.java.simpleName

        const val maxLines = 8

    }
}
