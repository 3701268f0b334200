/*
 * Builds the text views that display ticker tips and writes each tip's text into them.
 */
package com.norverex.android.gui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.norverex.android.databinding.TitleBinding

/**
 * Inflates without attaching to the parent, since the recycler adds the view itself. The width
 * wraps the text, and the height comes from BaseViewHolder.measureRowHeight using the view's
 * resources.
 */
private fun createView(parent: ViewGroup): TextView {
    return TitleBinding.inflate(LayoutInflater.from(parent.context), parent, false).titleView.apply {
        resources.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                BaseViewHolder.measureRowHeight(this)
            )
        }
    }
}

open class TipViewHolder(parent: ViewGroup) : BaseViewHolder<TextView>(createView(parent)) {
    /**
     * A null item leaves the text from the previous binding in place.
     */
    override fun bind(item: TipTickerWidget.TipTickerItem?) {
        item?.also {
            view.text = it.text
        }
    }
}
