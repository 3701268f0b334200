/*
 * Reads the pager's current page afresh on each call, so it never returns a value captured
 * earlier.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.pager.PagerState

internal class PagerCurrentPageGetter(
    private val pagerState: PagerState
) : () -> Int {
    override fun invoke() = pagerState.currentPage
}
