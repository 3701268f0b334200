/*
 * Reacts to paging load-state updates by asking the member adapter to retry whenever the refresh
 * or append load reports an error.
 */
package com.norverex.android.group.members.presentation

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.norverex.android.ui.group.members.PagedMemberAdapter

internal class LoadStateObserver(private val adapter: PagedMemberAdapter) : (CombinedLoadStates) -> Unit {

    override fun invoke(combinedLoadStates: CombinedLoadStates) {
        combinedLoadStates.handleLoadStates()
    }

    private fun CombinedLoadStates.handleLoadStates() {
        when {
            // Prepend errors fall through here and trigger no retry.
            refresh is LoadState.Error || append is LoadState.Error -> {
                adapter.retry()
            }
        }
    }
}
