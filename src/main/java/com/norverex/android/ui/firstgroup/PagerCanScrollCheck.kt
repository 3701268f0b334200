/*
 * Returns true while a pager scroll is in progress. The value is read from the pager state on
 * every call.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.pager.PagerState

internal class PagerCanScrollCheck(
    private val pagerState: PagerState
) : () -> Boolean {
    override fun invoke() = pagerState.isScrollInProgress
}
