/*
 * Pages an in-memory member list for the Paging library, with item indices as keys. A key names
 * the last item already shown, so the next page starts just after it, except key 0, which starts
 * at index 0. A key equal to the last index returns the last pageSize items, ending at the list
 * end.
 */
package com.norverex.android.base.members

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.norverex.common.Logger

private val TAG = MemberPagingSource::class.java.simpleName

class MemberPagingSource(
        private val pageSize: Int,
        private val items: List<MemberEntry>
    ) : PagingSource<Int, MemberEntry>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MemberEntry> {
        Logger.debug(TAG, "load called: ${params.javaClass}(key: ${params.key}) ")
        val key = params.key ?: 0

        val loadResult: LoadResult<Int, MemberEntry>
        if (key < 0) {
            // A negative key gets Invalid, which tells Paging to drop this source.
            loadResult = LoadResult.Invalid()
        } else {
            var nextKey: Int? = null

            val prevKey: Int? = if (key > 0 && items.isNotEmpty()) {
                // Return a key representing the start of the previous item set. if at the start of the
                // list return 0.
                (key - pageSize).coerceAtLeast(0)
            } else null

            // Example with pageSize 20 and 50 items: key 49 returns items 30 to 49 with
            // itemsBefore 30 and prevKey max(30 - 1 - 20, 0) = 9, and no nextKey because the page
            // ends at the list end.
            if (key == items.size - 1) {
                // The last page reached, return the final page.
                val finalPageStartAt = (key + 1 - pageSize).coerceAtLeast(0)
                var finalPageEndAt = items.size
                val data = items.subList(finalPageStartAt, finalPageEndAt).toList()
                if (data.isNotEmpty() && finalPageEndAt != items.size) {
                    nextKey = --finalPageEndAt
                }
                loadResult = LoadResult.Page(
                    data = data,
                    prevKey = if (finalPageStartAt > 0) (finalPageStartAt - 1 - pageSize).coerceAtLeast(0) else null,
                    nextKey = nextKey,
                    itemsBefore = finalPageStartAt
                )
            } else {
                // Example with pageSize 20 and 50 items: key 19 loads items 20 to 39 with prevKey
                // 0 and nextKey 39, while key 39 loads items 40 to 49 and gives no nextKey because
                // it reaches the end. An empty list yields an empty page with no keys.
                val startAt = key.let { if (key != 0) it + 1 else 0 }
                val endAt = (startAt + pageSize).coerceAtMost(items.size)
                val data = items.subList(startAt, endAt).toList()
                if (data.isNotEmpty() && endAt != items.size) {
                    nextKey = endAt - 1
                }

                loadResult = LoadResult.Page(
                    data = data,
                    prevKey = prevKey,
                    nextKey = nextKey,
                    itemsBefore = startAt
                )
            }
        }
        // Logs the page with its data list replaced by its size, so the log stays short.
        Logger.debug(TAG, "load returning: ${loadResult.toString().let { if (loadResult is LoadResult.Page) it.replace("data=\\[.*]".toRegex(), "data=[${loadResult.data.size}]") else it }}")
        return loadResult
    }

    override fun getRefreshKey(state: PagingState<Int, MemberEntry>): Int? {
        var key: Int? = null
        // With pageSize 20 and anchor 45, the key is (45 / 20) * 20 - 1 = 39, so loading starts at
        // 40. Anchors below pageSize give null, so refresh starts at 0.
        state.anchorPosition?.let {
            val refreshKey = (it / pageSize) * pageSize - 1
            if (refreshKey > 0) {
                key = refreshKey.coerceAtMost(items.size - 1)
            }
        }

        Logger.debug(TAG, "getRefreshKey -> $key (anchorPosition: ${state.anchorPosition})")
        return key
    }
}
