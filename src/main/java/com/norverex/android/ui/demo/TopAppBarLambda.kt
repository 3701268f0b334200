package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Extracted composable lambda for [Material3 TopAppBar] composable block.
 */
object TopAppBarLambda {
    /**
     * Empty body: the bar slot receives a RowScope but places nothing.
     */
    @Composable
    fun Content(scope: RowScope) {
    }
}
