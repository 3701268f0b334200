/*
 * Supplies the common base for the tip ticker's row holders and a shared row-height measure that
 * keeps every row the same height. Binding does nothing by default, so holders that never override
 * bind ignore the item passed in.
 */
package com.norverex.android.gui.widget

import android.content.res.Resources
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.DimenResources

sealed class BaseViewHolder<V : View>(val view: V) : RecyclerView.ViewHolder(view) {

    companion object {

        /** Height of one line of ticker text plus the row's vertical padding. */
        fun measureRowHeight(resources: Resources): Int {
            // Text size uses the COMPLEX_UNIT_PX unit, which applyDimension returns unchanged, so
            // the paint gets the raw pixel dimension.
            val textPaint = TextPaint()
            val paddingTop = resources.getDimension(DimenResources.tickerRowPaddingTop)
            val paddingBottom = resources.getDimension(DimenResources.tickerRowPaddingBottom)
            textPaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(DimenResources.tickerTextSize),
                Resources.getSystem().displayMetrics
            )

            val metrics = textPaint.fontMetrics
            // With top -40, bottom 10, leading 0 and paddings of 8 each, this gives 50 + 16 = 66;
            // any fraction is dropped by toInt.
            return (metrics.bottom - metrics.top + metrics.leading + paddingTop + paddingBottom)
                .toInt()
        }
    }

    /**
     * Callers pass null for spacer and separator rows.
     */
    open fun bind(item: TipTickerWidget.TipTickerItem?) {}
}
