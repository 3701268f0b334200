/*
 * Lays out content in a top-aligned column that feeds nested scroll events to the header behaviour
 * and clips whatever scrolls past its bounds. The content runs with the behaviour's header scope
 * as receiver, so it can mark its header.
 */
package com.norverex.android.ui.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll

@Composable
fun ColumnWithHeader(
    modifier: Modifier = Modifier,
    state: ColumnWithHeaderState = rememberColumnWithHeaderState(),
    headerBehavior: HeaderBehavior = ColumnWithHeaderDefaults.enterAlwaysBehavior(state),
    content: @Composable ModifierTransform.() -> Unit
) {
    // The nested scroll connection and clipping are applied before the caller's modifier, so these
    // two always wrap it.
    Column(
        modifier = Modifier
            .nestedScroll(headerBehavior.nestedScrollConnection)
            .clipToBounds()
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The receiver gives the content access to Modifier.registerHeader().
        content(headerBehavior.headerScope)
    }
}

@Composable
fun rememberColumnWithHeaderState(): ColumnWithHeaderState {
    // remember keeps one state instance across recompositions, starting at height 0 and offset 0.
    return remember { DefaultColumnWithHeaderState() }
}
