/*
 * Bundles a nested-scroll connection, a header modifier transform and shared header state.
 */
package com.norverex.android.ui.util

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

interface HeaderBehavior {
    val nestedScrollConnection: NestedScrollConnection

    val headerScope: ModifierTransform

    val state: ColumnWithHeaderState
}
