/*
 * Supplies one view-holder slot that shows a loading spinner centred across the full available
 * width.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object MemberListViewHolderComposables {

    val viewHolderSlot: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The Box fills the width so that Center alignment puts the spinner in the horizontal
            // middle; a wrapping Box would leave it at the start.
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
