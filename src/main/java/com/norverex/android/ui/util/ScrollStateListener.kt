package com.norverex.android.ui.util

/**
 * Each method registers a callback for one end of a scroll.
 */
interface ScrollStateListener {
    fun onScrollStart(callback: () -> Unit)
    fun onScrollEnd(callback: () -> Unit)
}
