/*
 * A no-argument function object that calls the view's onShow each time it is invoked.
 */
package com.norverex.android.ui.firstgroup

import com.norverex.android.firstgroup.presentation.FirstGroupView

internal class LifecycleOnResumeFunction(
    private val view: FirstGroupView
) : () -> Unit {
    override fun invoke() = view.onShow()
}
