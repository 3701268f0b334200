package com.norverex.android.chat;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.gui.util.GlobalToast;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.gui.util.ImageSaver;

import kotlinx.coroutines.i0_2;

/**
 * Builds ImageGalleryViewModelImpl instances from eight providers, one for each constructor
 * argument.
 */
public final class ChatPresenterFactory implements dagger.internal.e_2<ImageGalleryViewModelImpl> {

    private final q8.a_2 guiUtilsProvider;
    private final q8.a_2 chatSubcomponentProvider;
    private final q8.a_2 messageStoreProvider;
    private final q8.a_2 chatHelperProvider;
    private final q8.a_2 imageLoaderProvider;
    private final q8.a_2 settingsStorageProvider;
    private final q8.a_2 mainScopeProvider;
    private final q8.a_2 ioScopeProvider;

    /**
     * Keep the argument order here, in create and in newInstance in step. mainScopeProvider and
     * ioScopeProvider share the type i0_2, so swapping them still compiles.
     */
    public ChatPresenterFactory(q8.a_2<GroupRoleCacheFactory> guiUtilsProvider, q8.a_2<com.norverex.android.chat.presentation.ChatPresenterFactory> chatSubcomponentProvider, q8.a_2<MessageStore> messageStoreProvider, q8.a_2<GlobalToast> chatHelperProvider, q8.a_2<ImageSaver> imageLoaderProvider, q8.a_2<UserPreferences> settingsStorageProvider, q8.a_2<i0_2> mainScopeProvider, q8.a_2<i0_2> ioScopeProvider) {
        this.guiUtilsProvider = guiUtilsProvider;
        this.chatSubcomponentProvider = chatSubcomponentProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.chatHelperProvider = chatHelperProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.settingsStorageProvider = settingsStorageProvider;
        this.mainScopeProvider = mainScopeProvider;
        this.ioScopeProvider = ioScopeProvider;
    }

    public static ChatPresenterFactory create(q8.a_2 guiUtilsProvider, q8.a_2 chatSubcomponentProvider, q8.a_2 messageStoreProvider, q8.a_2 chatHelperProvider, q8.a_2 imageLoaderProvider, q8.a_2 settingsStorageProvider, q8.a_2 mainScopeProvider, q8.a_2 ioScopeProvider) {
        return new ChatPresenterFactory(guiUtilsProvider, chatSubcomponentProvider, messageStoreProvider, chatHelperProvider, imageLoaderProvider, settingsStorageProvider, mainScopeProvider, ioScopeProvider);
    }

    /**
     * Forwards every argument to the constructor in the same order. The two i0_2 scopes are told
     * apart only by their position.
     */
    public static ImageGalleryViewModelImpl newInstance(GroupRoleCacheFactory guiUtils, com.norverex.android.chat.presentation.ChatPresenterFactory chatSubcomponent, MessageStore messageStore, GlobalToast chatHelper, ImageSaver imageLoader, UserPreferences settingsStorage, i0_2 mainScope, i0_2 ioScope) {
        return new ImageGalleryViewModelImpl(guiUtils, chatSubcomponent, messageStore, chatHelper, imageLoader, settingsStorage, mainScope, ioScope);
    }

    /**
     * Every provider is asked again on each call, and a new view model is built each time. The
     * fields are raw, so a provider yielding the wrong type fails here with ClassCastException
     * rather than at construction. If any provider throws, no view model is built.
     */
    @Override
    public ImageGalleryViewModelImpl get() {
        return newInstance((GroupRoleCacheFactory) this.guiUtilsProvider.get(), (com.norverex.android.chat.presentation.ChatPresenterFactory) this.chatSubcomponentProvider.get(), (MessageStore) this.messageStoreProvider.get(), (GlobalToast) this.chatHelperProvider.get(), (ImageSaver) this.imageLoaderProvider.get(), (UserPreferences) this.settingsStorageProvider.get(), (i0_2) this.mainScopeProvider.get(), (i0_2) this.ioScopeProvider.get());
    }
}
