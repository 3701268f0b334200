/*
 * Adapts a paged list callback to the nested PagedItemAdapter, so it can be passed wherever a
 * function value is expected.
 */
package com.norverex.android.gui.pages

import androidx.paging.PagedList
import app.pages.display.IdentifiedItem
import com.norverex.android.gui.pages.nested.PagedItemAdapter

/** Forwards paged data to the nested adapter. */
internal class PagingSubmitAction(private val adapter: PagedItemAdapter) : (PagedList<IdentifiedItem>) -> Unit {
    /**
     * Function-call entry point; it delegates directly to submitPagingData.
     */
    override fun invoke(data: PagedList<IdentifiedItem>) {
        submitPagingData(data)
    }

    /**
     * Each call replaces the adapter's current list with data.
     */
    fun submitPagingData(data: PagedList<IdentifiedItem>) {
        adapter.submitList(data)
    }
}
