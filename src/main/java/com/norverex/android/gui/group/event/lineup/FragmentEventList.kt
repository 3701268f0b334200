/*
 * Shows a lineup of group events in either a RecyclerView or a Compose LazyColumn, depending on
 * which bind method a subclass calls, and asks the view model to load events as they come into
 * view. Both paths take their item list from viewModel.errorState and open the event profile
 * activity when eventSelected delivers unhandled content. The RecyclerView path debounces scrolls
 * and reports only changed visible ranges, while the Compose path collects visible items through a
 * snapshotFlow. A subclass must assign viewModel before calling either bind method, because both
 * use it at once.
 */
package com.norverex.android.gui.group.event.lineup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.group.event.lineup.adapter.EventListAdapter2
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.group.event.EventLineUp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.scrollbar
import com.norverex.common.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lineupitems.GroupEventHolder
import lineupitems.ListItem

abstract class FragmentEventList : BaseFragment() {
    private lateinit var recyclerView : RecyclerView
    private lateinit var composeView: ComposeView
    protected lateinit var viewModel: EventListViewModel
    /**
     * Pending debounced visibility update, cancelled and replaced on every scroll callback.
     */
    private var updateJob: Job? = null

    /**
     * Starting at -1 lets the first real range through; an empty list also reports -1 for both
     * ends, so an unforced call is skipped then.
     */
    private var lastFirstVisible = -1
    private var lastLastVisible = -1

    /**
     * Skips the request when the range is unchanged and force is false, e.g. 3..9 again sends
     * nothing, but 4..10 sends the ids in 4..10. The range is stored before the adapter check, so
     * a failed cast still updates it.
     */
    private fun reportVisibleRange(force: Boolean) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last  = lm.findLastVisibleItemPosition()
        if (!force && first == lastFirstVisible && last == lastLastVisible) return
        lastFirstVisible = first
        lastLastVisible  = last

        val adapter = recyclerView.adapter as? EventListAdapter2 ?: return
        viewModel.requestEventsIfNeeded(adapter.getIdsInRange(first, last))
    }



    private fun openEventProfile(event: GroupEvent) {
        context?.let {
            it.startActivity(ActivityGroupEventProfile.createIntent(it, event))
        }
    }
    /**
     * Scroll direction 1 means downward, so loadingState is true while more rows lie below the
     * visible ones.
     */
    fun updateBasedOnItemVisibility(force: Boolean = false) {
        val canScrollDown = recyclerView.canScrollVertically(1)
        Logger.debug(TAG, "updateSummaryVisibility() canScrollDown $canScrollDown")
        viewModel.loadingState.value = canScrollDown

        reportVisibleRange(force)
    }

    /**
     * Compose variant: each new errorState value rebuilds the whole composed content.
     */
    protected fun bindComposeView(useComposeView: ComposeView) {
        this.composeView = useComposeView

        viewModel.errorState.observe(viewLifecycleOwner) {
            renderComposeLineup(it)
        }

        viewModel.eventSelected.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                openEventProfile(event = it)
            }
        }
    }

    /**
     * RecyclerView variant: composeView stays unset, so only this path's observers run.
     */
    protected fun bindRecyclerView(useRecyclerView: RecyclerView) {
        this.recyclerView = useRecyclerView
        useRecyclerView.adapter = EventListAdapter2(viewModel)
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Debounce: only the last scroll event within 50 ms updates the visibility state
                updateJob?.cancel()
                updateJob = lifecycleScope.launch {
                    delay(50)
                    updateBasedOnItemVisibility()
                }
            }
        })

        viewModel.errorState.observe(viewLifecycleOwner) {
            submitRecyclerList(it)
        }

        viewModel.eventSelected.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                openEventProfile(it)
            }
        }
    }



    private fun submitRecyclerList(list: List<ListItem>) {
        val adapter = recyclerView.adapter as? EventListAdapter2 ?: return
        // The callback runs once the new list is applied, and forcing it resends ids even when the
        // positions match, since the items at those positions may have changed.
        adapter.submitList(list) {
            updateBasedOnItemVisibility(true)
        }
    }

    /**
     * A null list leaves the content empty and does not touch loadingState.
     */
    private fun renderComposeLineup(list: List<ListItem>?) {
        composeView.setThemedContent {
            list?.let {
                viewModel.loadingState.value = false
                val listState = rememberLazyListState()
                // The set keeps growing across emissions of one effect run, so each report sends
                // every id seen so far, e.g. seeing 1 and 2, then 3, sends [1, 2] and then [1, 2,
                // 3].
                val selectedIds = mutableSetOf<Long>()

                // Collects the ids of every event that has become visible and reports them (a header's id is no event's)
                LaunchedEffect(listState, list) {
                    snapshotFlow { listState.layoutInfo.visibleItemsInfo }
                        .collect { vis  ->
                            vis.forEach { info ->
                                val id = (list[info.index] as? GroupEventHolder)?.id ?: return@forEach
                                selectedIds.add(id)
                            }
                            viewModel.requestEventsIfNeeded(selectedIds.toList())
                        }
                }

                // The page scrolls, so the list is capped at the screen's height (its rows scroll within it).
                LazyColumn(
                    modifier = Modifier
                        .heightIn(0.dp, LocalConfiguration.current.screenHeightDp.dp)
                        .scrollbar(listState, false),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
                    ) {
                    items(list) { item ->
                        EventLineUp(displayItem = item, viewModel = viewModel)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag passed to Logger by updateBasedOnItemVisibility.
         */
        private val TAG = FragmentEventList::class.java.simpleName
    }
}
