/*
 * Holds one shared lazy-list item body that draws an empty full-width spacer 1 dp tall, used as a
 * separator between rows.
 */
package com.norverex.android.ui.chats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ChatsListSingletons {
    /**
     * Because it is a single object property, the same lambda instance is reused wherever a
     * separator item is added.
     */
    val separatorItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
        )
    }
}
