/*
 * Supplies positional paging with page items from the flattened element repository. It registers
 * itself as the repository's listener at construction, so each repository update calls
 * invalidate(), after which counts and ranges are read again from the repository.
 */
package com.norverex.android.gui.pages.viewmodel

import com.norverex.android.base.pages.PageItem
import com.norverex.android.base.pages.PagesFlattenedElementRepo
import com.norverex.android.gui.util.mvvm.PositionalPagedDataSource

class FlattenedPagesPager(
    private val pagesFlattenedElementRepo: PagesFlattenedElementRepo
) : PositionalPagedDataSource<PageItem>(), PagesFlattenedElementRepo.Listener {

    init {
        pagesFlattenedElementRepo.setListener(this)
    }

    override fun onUpdate() {
        invalidate()
    }

    override fun countItems() = pagesFlattenedElementRepo.getElementCount()

    override fun loadItems(startPosition: Int, loadSize: Int):
            List<PageItem> {
        // The start position and load size pass through unchanged, so the repository decides what
        // a range past its element count returns.
        return pagesFlattenedElementRepo.getElementRange(startPosition, loadSize)
    }
}
