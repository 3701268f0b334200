package com.norverex.android.chat.presentation

import com.norverex.android.base.model.message2.Message2
import kotlinx.coroutines.flow.Flow

interface ImageMessageSource {
    /**
     * Stream of image messages for the chat.
     */
    fun observeImages(): Flow<Message2.Image>

    /**
     * Member extension, callable only with an ImageMessageSource in scope.
     */
    fun Message2.toViewState(): ImageMessageViewState
}
