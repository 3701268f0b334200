/*
 * Backs a chat's image gallery screen. When initChat publishes a chat id, the title flow and the
 * image flow both start from chatIdState and switch to that chat's data. The image flow keeps only
 * image messages, drops those marked deleted and maps each one through the message presenter. Save
 * requests from sendImage and handleAction go through the image saver and reach the UI as one-shot
 * events in saveEvents. All work runs on viewModelScope, with repository reads and saving moved
 * onto the IO dispatcher.
 */
package com.norverex.android.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.chat.presentation.ChatPresenterFactory
import com.norverex.android.chat.presentation.ImageMessageSource
import com.norverex.android.chat.presentation.ImageMessageViewState
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.ImageMessageUtil
import com.norverex.android.gui.util.ImageSaver
import com.norverex.android.gui.util.ProfileCache
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.CloseableScope
import com.norverex.android.util.createLifecycleScope
import com.norverex.core.util.toEpochMicros
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The two factories are not kept as fields; they are used only during construction to build
 * helpers bound to viewModelScope.
 */
class ImageGalleryViewModelImpl(
    contactableCacheFactory: GroupRoleCacheFactory,
    messageScopeFactory: ChatPresenterFactory,
    private val messageRepo: MessageStore,
    private val globalToast: GlobalToast,
    private val saveImageWorkflow: ImageSaver,
    private val userPreferences: UserPreferences,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel(), ImageGalleryViewModel {

    /**
     * Lets only the first initChat call load a chat, because getAndSet checks and sets the flag in
     * one atomic step even when calls come from several threads.
     */
    private val startedFlag = AtomicBoolean(false)

    /**
     * Owns every coroutine and helper built here. It runs on the default dispatcher, and IO work
     * switches dispatchers explicitly.
     */
    private val viewModelScope: CloseableScope = createLifecycleScope(defaultDispatcher)

    /**
     * Stays null until initChat sets it, and both derived flows skip null through filterNotNull,
     * so nothing loads before a chat is chosen.
     */
    private val chatIdState = MutableStateFlow<ContactableIdentifier?>(null)

    /**
     * Also supplies toImageMessageViewState and observeImages, which the image flow below uses.
     */
    private val messageScope: ImageMessageSource = messageScopeFactory.create(viewModelScope)

    private val contactableCache: ProfileCache = contactableCacheFactory.createCache(viewModelScope)

    // True if the current chat is a group chat; false until a chat id is set.
    private val savingState = MutableStateFlow(false)

    /**
     * flatMapLatest drops the previous chat's profile flow when a new id arrives, and a missing
     * profile becomes an empty string. Eager sharing starts collecting at construction, so the
     * value is already current when the UI subscribes.
     */
    override val previewState: StateFlow<String> = chatIdState
        .filterNotNull()
        .flatMapLatest { contactableId ->
            savingState.value = contactableId.isGroup
            if (contactableId.isGroup) {
                contactableCache.getGroupFlow(contactableId.id)
            } else {
                contactableCache.getSubscriberFlow(contactableId.id)
            }
        }
        .map { contactable ->
            contactable?.name ?: ""
        }
        .flowOn(ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = "")

    /**
     * Each emission from the presenter's updates or contactableCache.updates reruns the filter and
     * view-state mapping, so a sender's profile or tips that load later reach the pages.
     */
    private val imageMessages: StateFlow<PagingData<ImageMessageViewState>> = chatIdState
        .filterNotNull()
        .flatMapLatest { chatId ->
            messageRepo.observeMessages(chatId).map { PagingData.from(imageMessagesOf(it)) }
        }
        .flowOn(ioDispatcher)
        .combine(messageScope.observeImages()) { pagingData, _ ->
            pagingData
        }
        .combine(contactableCache.updates) { pagingData, _ ->
            pagingData
        }.map { pagingData ->
            pagingData.filter {
                // Messages without metadata are kept; only an explicit isDeleted of true removes
                // one.
                it.metadata?.isDeleted != true
            }.map { message ->
                with(messageScope) { message.toImageMessageViewState() }
            }
        }
        .flowOn(ioDispatcher)
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            initialValue = PagingData.empty()
        )

    override val savingProgress = MutableStateFlow<Int?>(null)

    /**
     * Read from the stored preference once; after that, clearError keeps the preference and this
     * state in step.
     */
    override val saveButtonState: MutableState<Boolean> = mutableStateOf(userPreferences.isImageGalleryControlVisible)

    /**
     * Wrapping in SingleEvent delivers each set of save params once, and postValue lets IO
     * coroutines set it.
     */
    private val singleEvents = MutableLiveData<SingleEvent<ImageSaver.SaveImageParams>>()

    override fun initChat(chatId: ContactableIdentifier, since: Long) {
        if (!startedFlag.getAndSet(true)) {
            // Reads the repository's current value once instead of collecting it. Example: images
            // newest first with timestamps T3, T2, T1 and since equal to T2 in epoch micros give
            // 1; if no timestamp matches, -1 is raised to 0.
            viewModelScope.launch(ioDispatcher) {
                // The tapped image's index is stored before the chat id is published, so savingProgress
                // is already set when the name and image flows begin loading for that chat.
                savingProgress.value = imageMessagesOf(messageRepo.observeMessages(chatId).value)
                    .indexOfFirst { it.timestamp.toEpochMicros() == since }.coerceAtLeast(0)
                chatIdState.value = chatId
            }
        }
    }

    override fun sendImage(imageMessage: ImageMessageUtil.ImageMessage) {
        viewModelScope.launch(ioDispatcher) {
            // A null from prepareSaveParams shows the error toast instead of posting an event.
            saveImageWorkflow.prepareSaveParams(imageMessage)?.let { params ->
                singleEvents.postValue(SingleEvent(params))
            } ?: globalToast.showToast(StringResources.errorSavingImage)
        }
    }

    /**
     * The same flow as savingState, so it carries the group flag.
     */
    override val errors: StateFlow<Boolean> = savingState

    override fun onImageSelected(uri: Uri) {
        viewModelScope.launch(ioDispatcher) {
            // writeToUri returns the text that is then shown as a toast.
            val message = saveImageWorkflow.writeToUri(uri)
            globalToast.showToast(message)
        }
    }

    override fun clearError() {
        // Each call flips the preference, stores it, then copies it into saveButtonState so
        // Compose recomposes.
        val enabled = !userPreferences.isImageGalleryControlVisible
        userPreferences.isImageGalleryControlVisible = enabled
        saveButtonState.value = enabled
    }

    override val imageState = imageMessages

    override val saveEvents = singleEvents

    override fun handleAction(imageMessage: ImageMessageViewState) {
        viewModelScope.launch(ioDispatcher) {
            // Works like sendImage, except the view state is first turned back into an image
            // message with mapToImageMessage.
            saveImageWorkflow.prepareSaveParams(mapToImageMessage(imageMessage))?.let { params ->
                singleEvents.postValue(SingleEvent(params))
            } ?: globalToast.showToast(StringResources.errorSavingImage)
        }
    }

    /** The chat's image messages, newest first, as the chat lists them. */
    private fun imageMessagesOf(messages: List<Message2>) =
        messages.filter { it.mimeType.type == MimeType.Type.IMAGE }.sortedByDescending { it.timestamp }
}
