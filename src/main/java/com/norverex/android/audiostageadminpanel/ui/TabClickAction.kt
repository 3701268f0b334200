/*
 * A click callback that reports the tab at its stored index.
 */
package com.norverex.android.audiostageadminpanel.ui

import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewState

internal class TabClickAction(
    private val onTabSelected: (StageAdminViewState.StageAdminTab) -> Unit,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        // values() follows declaration order, and an index outside it throws
        // ArrayIndexOutOfBoundsException.
        onTabSelected(StageAdminViewState.StageAdminTab.values()[index])
    }
}
