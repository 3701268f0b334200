/*
 * Stacks two Material 3 top app bars in a column: the first holds the collapsed title, the
 * navigation icon and the actions, and the second holds only the expanded title. Both use the same
 * scroll behavior, which is pinned by default when the caller passes none.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun MembersListTopAppBar(
    collapsedTitle: @Composable () -> Unit,
    expandedTitle: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    scrollBehavior: TopAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
) {

    Column(
        modifier = Modifier.then(modifier),
    ) {

        // Only this bar gets navigationIcon and actions, so they appear once, next to the
        // collapsed title.
        TopAppBar(
            title = collapsedTitle,
            navigationIcon = navigationIcon,
            actions = actions,
            scrollBehavior = scrollBehavior,
        )
        // Passing the same scrollBehavior object makes this bar react to scrolling through the
        // same shared state as the first bar.
        TopAppBar(
            title = expandedTitle,
            scrollBehavior = scrollBehavior,
        )
    }
}
