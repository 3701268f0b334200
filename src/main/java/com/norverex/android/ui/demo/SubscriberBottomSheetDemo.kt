/*
 * Draws a full-width Material surface that hosts a lazy column, with the caller's modifier layered
 * on top.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SubscriberBottomSheet(
    modifier: Modifier = Modifier,
) {
    // Chaining puts fillMaxWidth ahead of anything the caller passes in.
    Surface(
        modifier = Modifier.fillMaxWidth().then(modifier),
        content = {
            LazyColumn { }
        }
    )
}
