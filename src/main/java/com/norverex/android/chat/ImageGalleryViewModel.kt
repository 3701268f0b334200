/*
 * Defines the contract the gallery activity uses: paged image view states, one-shot save requests,
 * an error flag with a way to clear it, save-button and progress state, and a preview string. It
 * also defines actions to start a chat gallery, send an image, and finish a save once the user has
 * picked a destination Uri.
 */
package com.norverex.android.chat

import android.net.Uri
import androidx.compose.runtime.State
import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.chat.presentation.ImageMessageViewState
import com.norverex.android.gui.util.ImageMessageUtil
import com.norverex.android.gui.util.ImageSaver
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.StateFlow

interface ImageGalleryViewModel {
    val imageState: StateFlow<PagingData<ImageMessageViewState>>
    /**
     * The activity observes this and opens a document picker for each unhandled save request.
     */
    val saveEvents: LiveData<SingleEvent<ImageSaver.SaveImageParams>>
    val errors: StateFlow<Boolean>
    val saveButtonState: State<Boolean>
    val savingProgress: StateFlow<Int?>
    val previewState: StateFlow<String>

    fun handleAction(action: ImageMessageViewState)
    fun clearError()
    fun sendImage(imageMessage: ImageMessageUtil.ImageMessage)
    fun initChat(chatId: ContactableIdentifier, timestamp: Long)
    fun onImageSelected(uri: Uri)
}
