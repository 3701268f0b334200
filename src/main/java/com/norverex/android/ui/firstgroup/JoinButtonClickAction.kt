/*
 * Handles a join click in two steps. It first sends CLICK_JOIN to the view, then hands the view
 * the click's context.
 */
package com.norverex.android.ui.firstgroup

import android.content.Context

import com.norverex.android.firstgroup.presentation.FirstGroupView

internal class JoinButtonClickAction(
    private val view: FirstGroupView
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        view.onEvent(FirstGroupView.FirstGroupEvent.CLICK_JOIN)
        view.onAttachContext(context)
    }
}
