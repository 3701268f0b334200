/*
 * Renders a single message row of a lazy list. It finds the message by index in the captured list
 * and pads the row horizontally with medium spacing.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.norverex.android.firstgroup.presentation.PreviewViewState.Message
import com.norverex.android.ui.theme.AppDimens

class LazyItemsContent(
    private val items: List<Message>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be inside items, or this throws. The lazy list's item count therefore has
        // to match this list's size.
        val item: Message = items[index]
        MessageItemPublic(
            message = item,
            modifier = Modifier
                .padding(horizontal = AppDimens.Spacings.medium)
        )
    }
}
