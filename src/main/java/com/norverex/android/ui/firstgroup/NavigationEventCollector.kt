/*
 * A suspending handler for navigation events. It ignores the event's value, and on every event it
 * passes the context captured at construction to the view.
 */
package com.norverex.android.ui.firstgroup

import android.content.Context

import com.norverex.android.firstgroup.presentation.FirstGroupView
import com.norverex.android.gui.util.mvvm.UnitEvent

internal class NavigationEventCollector(
    private val view: FirstGroupView,
    private val context: Context,
) {
    suspend operator fun invoke(value: UnitEvent) = view.onAttachContext(context)
}
