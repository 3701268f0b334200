/*
 * Shows a chats demo screen whose Scaffold stacks two top app bars over a content area. Both bars
 * share one enter-always scroll behavior. The Scaffold's nested scroll connection passes content
 * scroll deltas to it, so the bars collapse together as content scrolls up and return on any
 * scroll down. The back arrow only invokes onNavigateBack.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

/**
 * Receives the Scaffold's inner padding through modifier; with zero content insets, that padding
 * comes from the stacked top bars.
 */
@Composable
internal fun ChatsContent(modifier: Modifier = Modifier) {
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatsDemo(
    onNavigateBack: () -> Unit = {}
) {
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    Scaffold(
        modifier = Modifier.nestedScroll(connection = scrollBehavior.nestedScrollConnection),
        topBar = {
            Column {
                TopAppBar(
                    title = { Text(text = "Chats") },
                    navigationIcon = {
                        IconButton(
                            onClick = onNavigateBack,
                            content = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null) }
                        )
                    },
                    actions = {},
                    colors = TopAppBarDefaults.topAppBarColors(),
                    scrollBehavior = scrollBehavior
                )
                // Zero window insets keep this second bar from adding the status bar padding that
                // the first bar above already applies.
                CenterAlignedTopAppBar(
                    title = { Text(text = "Chats") },
                    windowInsets = WindowInsets(0, 0, 0, 0),
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(),
                    scrollBehavior = scrollBehavior
                )
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = { paddingValues -> ChatsContent(Modifier.padding(paddingValues)) }
    )
}
