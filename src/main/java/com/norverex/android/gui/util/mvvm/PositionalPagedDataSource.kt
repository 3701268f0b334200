/*
 * Supplies positional paging through two subclass hooks, a total count and a range loader. A null
 * load, or an initial page of the wrong size, invalidates the source instead of delivering a
 * result.
 */
package com.norverex.android.gui.util.mvvm

import androidx.paging.PositionalDataSource

abstract class PositionalPagedDataSource<T : Any> : PositionalDataSource<T>() {

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<T>) {
        val totalCount = countItems()
        // An empty source reports an empty page at position 0 with total 0 and never calls the
        // loader.
        if (totalCount == 0) {
            callback.onResult(emptyList(), 0, 0)
        } else {
            val position = computeInitialLoadPosition(params, totalCount)
            val loadSize = computeInitialLoadSize(params, position, totalCount)

            val list = loadItems(position, loadSize)

            // The size must match exactly: 18 items for a load size of 20 leads to invalidate.
            if (list != null && list.size == loadSize) {
                callback.onResult(list, position, totalCount)
            } else {
                invalidate()
            }
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<T>) {
        val list = loadItems(params.startPosition, params.loadSize)
        if (list != null) {
            callback.onResult(list)
        } else {
            invalidate()
        }
    }

    /**
     * Returns the count of items.
     */
    protected abstract fun countItems(): Int

    /**
     * Load up to [loadSize] items starting from [startPosition] inclusive.
     */
    protected abstract fun loadItems(startPosition: Int, loadSize: Int): List<T>?
}
