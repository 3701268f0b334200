/*
 * A tip view holder that gives its text the theme's ticker text colour and a highlight background,
 * and otherwise binds tips the same way as TipViewHolder.
 */
package com.norverex.android.gui.widget

import android.view.ViewGroup
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.util.UiHelper

class ColoredTipViewHolder(parent: ViewGroup) : TipViewHolder(parent) {
    init {
        view.apply {
            setTextColor(UiHelper.getThemeColor(ResourceIds.tipTickerTextColor, context))
            setBackgroundResource(ResourceIds2.tip_ticker_highlight_background)
        }
    }
}
