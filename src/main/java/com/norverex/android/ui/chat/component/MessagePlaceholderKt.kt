/*
 * Reserves a fixed-height, full-width blank slot in the chat list where a message would appear.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun MessagePlaceholder() {
    // The box has no content; its size alone comes from the shared placeholder height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ChatLayoutDimensions.placeholderHeight)
    ) {
    }
}
