/*
 * A flow collector that forwards each emitted page index to the view's onPageChanged, one at a
 * time in emission order.
 */
package com.norverex.android.ui.firstgroup

import com.norverex.android.firstgroup.presentation.FirstGroupView

import kotlinx.coroutines.flow.FlowCollector

internal class PageIndexCollector(
    private val view: FirstGroupView,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        view.onPageChanged(value)
    }
}
