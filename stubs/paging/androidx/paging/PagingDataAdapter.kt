// Stand-in for paging-runtime's PagingDataAdapter and LoadStateAdapter (paging-runtime is not served;
// paging-common, which holds PagingDataPresenter, is): a RecyclerView adapter over paging-common's
// presenter, redrawn whole on each page event, and an adapter of one row while a load runs or failed.
package androidx.paging

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    @Suppress("UNUSED_PARAMETER") diffCallback: DiffUtil.ItemCallback<T>,
) : RecyclerView.Adapter<VH>() {

    /**
     * Each page event redraws the whole list and the diff callback goes unused, where the real
     * adapter diffs and sends item-level updates.
     */
    private val presenter = object : PagingDataPresenter<T>(Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) = notifyDataSetChanged()
    }

    suspend fun submitData(pagingData: PagingData<T>) = presenter.collectFrom(pagingData)

    protected fun getItem(position: Int): T? = presenter[position]

    override fun getItemCount() = presenter.size

    fun retry() = presenter.retry()

    fun refresh() = presenter.refresh()

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = presenter.addLoadStateListener(listener)

    fun withLoadStateHeaderAndFooter(header: LoadStateAdapter<*>, footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener { header.loadState = it.prepend; footer.loadState = it.append }
        return ConcatAdapter(header, this, footer)
    }
}

abstract class LoadStateAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var loadState: LoadState = LoadState.NotLoading(endOfPaginationReached = false)
        set(value) {
            if (field == value) return
            val shown = displayed(field)
            field = value
            // Showing or hiding the row redraws the whole adapter, where the real one notifies an
            // insert or removal.
            if (shown != displayed(value)) notifyDataSetChanged() else if (shown) notifyItemChanged(0)
        }

    /**
     * Private here; the real adapter makes this an open displayLoadStateAsItem.
     */
    private fun displayed(state: LoadState) = state is LoadState.Loading || state is LoadState.Error

    override fun getItemCount() = if (displayed(loadState)) 1 else 0

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(parent, loadState)

    final override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, loadState)

    abstract fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): VH

    abstract fun onBindViewHolder(holder: VH, loadState: LoadState)
}
