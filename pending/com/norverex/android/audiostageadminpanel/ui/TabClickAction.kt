package com.norverex.android.audiostageadminpanel.ui

import com.norverex.android.audiostageadminpanel.presentation.StageAdminState

internal class TabClickAction(
    private val onTabSelected: (StageAdminState.StageAdminTab) -> Unit,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        // index is an enum ordinal; an out-of-range value throws ArrayIndexOutOfBoundsException.
        onTabSelected(StageAdminState.StageAdminTab.values()[index])
    }
}
