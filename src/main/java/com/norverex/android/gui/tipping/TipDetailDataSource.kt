/*
 * Loads tip history for one group and tip context from the tip service, one page at a time, keyed
 * by item offset. Every load sets the shared loading flag, and the finally block clears it on
 * success, error or cancellation.
 */
package com.norverex.android.gui.tipping

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlin.coroutines.cancellation.CancellationException
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipDetailItem
import com.norverex.android.base.tip.TipService
import com.norverex.android.gui.util.mvvm.LoadingViewModel

class TipDetailDataSource(
    private val tipRepo: TipService,
    private val groupId: Long,
    private val tipContext: TipContextMessage,
    private val loadingProgressViewModel: LoadingViewModel
) : PagingSource<Int, TipDetailItem>() {

    private fun nextKey(lastKey: Int, requestedLoadSize: Int, resultSize: Int): Int? {
        // A short page ends paging; otherwise the next key is the offset after this page, e.g. key
        // 20 with 20 results gives 40.
        return if (resultSize < requestedLoadSize) null else lastKey + resultSize
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TipDetailItem> {
        loadingProgressViewModel.loading.value = true
        try {
            val tipHistory = tipRepo.getTipHistory(groupId, tipContext.id, params.key!!, params.loadSize)
            return LoadResult.Page(
                data = tipHistory,
                prevKey = null,
                nextKey = nextKey(params.key!!, params.loadSize, tipHistory.size)
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing an error page.
            throw e
        } catch (e: Exception) {
            return LoadResult.Error(e)
        } finally {
            loadingProgressViewModel.loading.value = false
        }
    }

    override fun getRefreshKey(state: PagingState<Int, TipDetailItem>): Int? {
        return 0
    }
}
