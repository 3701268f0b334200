/*
 * Builds the chats screen as a ColumnWithHeader, with the filter bar registered as its header and
 * the chat list below it, both using one view model. Two nested-scroll connections link the
 * Compose scrolling to a hosting View.
 */
package com.norverex.android.ui.chats

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import com.norverex.android.chats.presentation.ChatsViewModel
import com.norverex.android.ui.util.ColumnWithHeader
import com.norverex.android.ui.util.rememberViewInteropNestedScrollConnection

@Composable
fun ChatsScreen(
    viewModel: ChatsViewModel,
    modifier: Modifier = Modifier,
) {
    // This connection lets the list's scroll deltas reach a nested-scrolling View parent through
    // Compose's View interop.
    val nestedScrollInterop = rememberNestedScrollInteropConnection()
    // The caller's modifier is chained after the nested-scroll modifier, so it wraps the whole
    // column.
    ColumnWithHeader(
        modifier = Modifier
            .nestedScroll(connection = rememberViewInteropNestedScrollConnection())
            .then(modifier),
    ) {
        ChatsListFilterBar(
            viewModel = viewModel,
            modifier = Modifier.registerHeader()
        )
        ChatsList(
            viewModel = viewModel,
            modifier = Modifier
                .nestedScroll(connection = nestedScrollInterop)
                .fillMaxHeight()
        )
    }
}
