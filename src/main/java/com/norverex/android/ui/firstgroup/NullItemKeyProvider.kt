package com.norverex.android.ui.firstgroup

import com.norverex.android.firstgroup.presentation.PreviewViewState.Message

// Default content type for lazy list items: none
object NullItemKeyProvider : Function1<Message, Nothing?> {
    /**
     * Always null; as a lazy key, Compose then keys items by position.
     */
    override fun invoke(item: Message): Nothing? = null
}
