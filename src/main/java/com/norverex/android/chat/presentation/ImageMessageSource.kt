package com.norverex.android.chat.presentation

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow

interface ImageMessageSource {
    /**
     * Ticks when the image messages' view states may have changed (a sender, role or tip loaded).
     */
    fun observeImages(): Flow<UnitEvent>

    /**
     * Member extension, callable only with an ImageMessageSource in scope.
     */
    fun Message2.toImageMessageViewState(): ImageMessageViewState
}
