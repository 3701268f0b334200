package com.norverex.android.gui.pages

import androidx.paging.e1_2
import app.pages.display.IdentifiedItem
import com.norverex.android.gui.pages.nested.PagedItemAdapter

/** Forwards paged data to the nested adapter. */
internal class PagingSubmitAction(private val adapter: PagedItemAdapter) : (e1_2<IdentifiedItem>) -> Unit {
    /**
     * This lets the instance be passed wherever a function of paged data is expected.
     */
    override fun invoke(data: e1_2<IdentifiedItem>) {
        submitPagingData(data)
    }

    fun submitPagingData(data: e1_2<IdentifiedItem>) {
        adapter.submitData(data)
    }
}
