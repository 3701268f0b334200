package com.norverex.android.ui.util

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalFocusManager
import kotlinx.coroutines.flow.filter

/**
 * Once the user scrolls the list to its end (its start when [reverseLayout]), the focus is cleared,
 * which hides the keyboard so the last results show.
 */
fun Modifier.detectBottomReachedScroll(state: LazyListState, reverseLayout: Boolean): Modifier = composed {
    val focusManager = LocalFocusManager.current
    LaunchedEffect(state, reverseLayout) {
        snapshotFlow { state.isScrollInProgress && !(if (reverseLayout) state.canScrollBackward else state.canScrollForward) }
            .filter { it }
            .collect { focusManager.clearFocus() }
    }
    this
}
