/*
 * Serves a fixed, in-memory contact list to Paging. The list is built once at construction, with
 * prependList first and the repo's sorted entries after it, minus any equal to a prepended item;
 * load slices it by offset. Keys are item offsets, paging only runs forward, and later repo
 * changes are seen only by a newly created source.
 */
package com.norverex.android.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.subscriptions.ContactListRepo
import kotlin.math.min
import sorting.ContactEntryComparator

class ContactsPagingSource(
    contactListRepo: ContactListRepo,
    prependList: List<ContactableIdentifier> = listOf()
) : PagingSource<Int, ContactableIdentifier>() {

    private val items: List<ContactableIdentifier>

    init {
        val contacts = contactListRepo
            .entries
            .sortedWith(ContactEntryComparator())
            .map { ContactableIdentifier(it.subscriberId, false) }
            .filter { !prependList.contains(it) }
        items = prependList + contacts
    }

    override fun getRefreshKey(state: PagingState<Int, ContactableIdentifier>): Int? {
        return state.anchorPosition
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContactableIdentifier> {
        val totalSize = items.size
        val start: Int = params.key ?: 0
        // The end is clamped to the list size; e.g. 45 items, key 40 and loadSize 20 give items 40
        // to 44 and a null nextKey.
        val end: Int = min(start + params.loadSize, totalSize)
        return LoadResult.Page(
            data = items.subList(start, end).map { ContactableIdentifier(it.id, it.isGroup) },
            prevKey = null,
            nextKey = if (end < totalSize) end else null
        )
    }
}
