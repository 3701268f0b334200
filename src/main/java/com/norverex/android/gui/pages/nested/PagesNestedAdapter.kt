package com.norverex.android.gui.pages.nested

import com.norverex.android.base.pages.PageItem2
import com.norverex.android.base.pages.PagesNestedCollectionRepo
import com.norverex.android.gui.util.mvvm.PositionalPagedDataSource

/**
 * A Paged Adapter that takes a [PagesNestedCollectionRepo], converting it to API for the ListAdapters to use
 *
 * @property pagesNestedCollectionElementRepo the repository containing items to be loaded into the adapter
 */
class PagesNestedAdapter(
    private val pagesNestedCollectionElementRepo: PagesNestedCollectionRepo,
) : PositionalPagedDataSource<PageItem2>(),
                                     PagesNestedCollectionRepo.Listener {

    /**
     * Registers this source as the repository's listener so repository changes reach onUpdate.
     */
    init {
        // Ensure the repository listens to the adapter, so that changes to
        // the repository can invalidate the adapter in for recycle view
        pagesNestedCollectionElementRepo.setListener(this)
    }

    /**
     * Invalidating makes the paged list discard this source and reload through a new one, so
     * callers see the repository's current contents.
     */
    override fun onUpdate() {
        invalidate()
    }

    /**
     * the number of items currently in this adapter
     */
    override fun countItems(): Int {
        // Read from the repository on each call, so the count reflects the latest repository
        // state.
        return pagesNestedCollectionElementRepo.getElementCount()
    }

    /**
     * returns a range of items from this paged data source
     */
    override fun loadItems(startPosition: Int, loadSize: Int): List<PageItem2> =
        pagesNestedCollectionElementRepo.getElementRange(startPosition, loadSize)

}
