package com.norverex.android.gui.pages.utils

/** How many items of a page collection share the scroll axis, and the most room one may take (px). */
data class PageSpanConfig(val spanCount: Int, val maxSize: Int)
