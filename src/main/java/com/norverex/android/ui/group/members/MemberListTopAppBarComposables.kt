/*
 * Provides empty title and actions slots for a top bar that shows nothing in either place.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object MemberListTopAppBarComposables {

    val topBarTitleSlot: @Composable () -> Unit = {}

    val topBarActionsSlot: @Composable RowScope.() -> Unit = {}
}
