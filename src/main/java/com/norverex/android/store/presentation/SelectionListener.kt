package com.norverex.android.store.presentation

/**
 * Callback for hosts that track the running recipient selection count.
 */
interface SelectionListener {

    /**
     * Called when the number of currently selected recipients has changed.
     */
    fun onCountChanged(count: Int)
}
