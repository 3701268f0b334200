/*
 * Serves a fixed, in-memory group list to Paging. It is built once, with prependList first and the
 * repo's groups after it, sorted and marked as groups, minus any equal to a prepended item. load
 * slices this list by offset, paging only forward.
 */
package com.norverex.android.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.subscriptions.GroupListRepo
import kotlin.math.min
import sorting.GroupEntryComparator

class GroupsPagingSource(
    groupsListRepo: GroupListRepo,
    prependList: List<ContactableIdentifier> = listOf()
) : PagingSource<Int, ContactableIdentifier>() {

    private val items: List<ContactableIdentifier>

    init {
        val contacts = groupsListRepo
            .groups
            .sortedWith(GroupEntryComparator())
            .map { ContactableIdentifier(it.groupId, true) }
            .filter { !prependList.contains(it) }
        items = prependList + contacts
    }

    /**
     * The anchor position is used directly as the start offset, so a refresh begins its page at
     * the anchored item; with prevKey always null, items before it are not reloaded.
     */
    override fun getRefreshKey(state: PagingState<Int, ContactableIdentifier>): Int? {
        return state.anchorPosition
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContactableIdentifier> {
        val totalSize = items.size
        val start: Int = params.key ?: 0
        val end: Int = min(start + params.loadSize, totalSize)
        return LoadResult.Page(
            data = items.subList(start, end).map { ContactableIdentifier(it.id, it.isGroup) },
            prevKey = null,
            nextKey = if (end < totalSize) end else null
        )
    }
}
