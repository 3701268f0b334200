package com.norverex.android.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.setting.storage.UserPreferences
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
import kotlinx.coroutines.flow.p
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.t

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

    private val startedFlag = AtomicBoolean(false)

    private val viewModelScope: CloseableScope = createLifecycleScope(this, defaultDispatcher)

    private val chatIdState = MutableStateFlow<ContactableIdentifier?>(null)

    private val messageScope: ImageMessageSource = messageScopeFactory.create(viewModelScope)

    private val contactableCache: ProfileCache = contactableCacheFactory.createCache(viewModelScope)

    // True if the current chat is a group chat; false until a chat id is set.
    private val savingState = MutableStateFlow(false)

    override val previewState = chatIdState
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
            contactable.name
        }
        .flowOn(ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.c(), initialValue = "")

    /**
     * Caching before the combines lets each emission from messageScope.imageMessages or
     * contactableCache.updates rerun the filter and view-state mapping on the cached pages instead
     * of requesting them from messageRepo again.
     */
    private val imageMessages: StateFlow<PagingData<ImageMessageViewState>> = chatIdState
        .filterNotNull()
        .flatMapLatest { chatId ->
            messageRepo.imageMessagePages(chatId)
        }
        .flowOn(ioDispatcher)
        .cachedIn(viewModelScope)
        .p()
        .t()
        .combine(messageScope.imageMessages) { pagingData, _ ->
            pagingData
        }
        .combine(contactableCache.updates) { pagingData, _ ->
            pagingData
        }.map { pagingData ->
            pagingData.filter {
                // Messages without metadata are kept; only those explicitly flagged as deleted are
                // dropped.
                it.metadata?.isDeleted != true
            }.map { message ->
                messageScope.toViewState(message)
            }
        }
        .p()
        .t()
        .flowOn(ioDispatcher)
        .stateIn(
            viewModelScope,
            SharingStarted.c(),
            initialValue = PagingData.empty()
        )

    private val savingProgress = MutableStateFlow<Long?>(null)

    private val saveButtonState: MutableState<Boolean> = mutableStateOf(userPreferences.isSavePreviewEnabled)

    private val singleEvents = MutableLiveData<SingleEvent<ImageSaver.SaveImageParams>>()

    override fun start(chatId: ContactableIdentifier, since: Long) {
        // getAndSet makes start run only once per view model, so a later call with a different
        // chat id or since value is ignored.
        if (!startedFlag.getAndSet(true)) {
            viewModelScope.launch(ioDispatcher) {
                // The count is stored before the chat id is published, so savingProgress is
                // already set when the name and image flows begin loading for that chat.
                savingProgress.value = messageRepo.count(chatId, since)
                chatIdState.value = chatId
            }
        }
    }

    override fun onClickSaveImage(imageMessage: ImageMessageUtil.ImageMessage) {
        viewModelScope.launch(ioDispatcher) {
            // A null result from prepareSaveParams shows the failure toast instead of sending a
            // save event; postValue is used because this runs off the main thread.
            saveImageWorkflow.prepareSaveParams(imageMessage)?.let { params ->
                singleEvents.postValue(SingleEvent(params))
            } ?: globalToast.showToast(StringResources.imageSaveFailed)
        }
    }

    override fun getErrors() = savingState

    override fun saveImage(uri: Uri) {
        viewModelScope.launch(ioDispatcher) {
            // The text returned by writeToUri is shown to the user.
            val message = saveImageWorkflow.writeToUri(uri)
            globalToast.showMessage(message)
        }
    }

    override fun clearError() {
        val enabled = !userPreferences.isSavePreviewEnabled
        userPreferences.isSavePreviewEnabled = enabled
        saveButtonState.value = enabled
    }

    override fun getSaveButtonState() = saveButtonState

    override fun getImageState() = imageMessages

    override fun getSavingProgress() = savingProgress

    override fun getSaveEvents() = singleEvents

    /**
     * Same flow as the ImageMessage overload, after converting the view state with toImageMessage.
     */
    override fun onClickSaveImage(imageMessage: ImageMessageViewState) {
        viewModelScope.launch(ioDispatcher) {
            saveImageWorkflow.prepareSaveParams(imageMessage.toImageMessage())?.let { params ->
                singleEvents.postValue(SingleEvent(params))
            } ?: globalToast.showToast(StringResources.imageSaveFailed)
        }
    }
}
