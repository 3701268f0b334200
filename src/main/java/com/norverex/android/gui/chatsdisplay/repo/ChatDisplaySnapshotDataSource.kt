/*
 * Serves pages from one snapshot list; a null snapshot counts as empty.
 */
package com.norverex.android.gui.chatsdisplay.repo

import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.mvvm.PositionalPagedDataSource

class ChatDisplaySnapshotDataSource(
    private val snapshot: List<ChatsDisplayItem>? = null
) : PositionalPagedDataSource<ChatsDisplayItem>() {

    override fun loadItems(startPosition: Int, loadSize: Int): List<ChatsDisplayItem>? =
        snapshot?.let {
            // The end is clamped to the size: with 10 items, start 8 and load size 5 yield items 8
            // and 9.
            it.subList(startPosition, Math.min(it.size, startPosition + loadSize))
        }

    override fun countItems(): Int = snapshot?.size ?: 0
}
