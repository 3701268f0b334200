package com.norverex.android.gui.leaderboards.adapters

/**
 * interface used to know selection behaviour for every leaderboard item
 */
interface SelectableItems {

    /**
     * Tells whether the item at the given adapter position may be selected.
     */
    fun isSelectable(position: Int): Boolean
}
