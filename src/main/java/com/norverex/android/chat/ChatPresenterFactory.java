/*
 * Builds ImageGalleryViewModelImpl objects for dependency injection from eight providers held in
 * fields. create wraps the providers in a new factory, get pulls one value from each provider and
 * passes them to newInstance, and newInstance calls the view model constructor directly. The
 * fields are raw Provider types, so the casts in get are where a mismatched binding is caught. No
 * state is kept between calls besides the providers themselves.
 */
package com.norverex.android.chat;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.gui.util.GlobalToast;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.gui.util.ImageSaver;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Produces ImageGalleryViewModelImpl instances rather than presenters; each get call builds a
 * fresh view model and nothing is cached.
 */
public final class ChatPresenterFactory implements dagger.internal.Factory<ImageGalleryViewModelImpl> {

    private final Provider guiUtilsProvider;
    private final Provider chatSubcomponentProvider;
    private final Provider messageStoreProvider;
    private final Provider chatHelperProvider;
    private final Provider imageLoaderProvider;
    private final Provider settingsStorageProvider;
    /**
     * The two dispatcher providers have the same type, so only their positions decide which one
     * feeds mainScope and which one feeds ioScope.
     */
    private final Provider mainScopeProvider;
    private final Provider ioScopeProvider;

    /**
     * Keep the argument order here, in create and in newInstance in step. mainScopeProvider and
     * ioScopeProvider share the type CoroutineDispatcher, so swapping them still compiles.
     */
    public ChatPresenterFactory(Provider<GroupRoleCacheFactory> guiUtilsProvider, Provider<com.norverex.android.chat.presentation.ChatPresenterFactory> chatSubcomponentProvider, Provider<MessageStore> messageStoreProvider, Provider<GlobalToast> chatHelperProvider, Provider<ImageSaver> imageLoaderProvider, Provider<UserPreferences> settingsStorageProvider, Provider<CoroutineDispatcher> mainScopeProvider, Provider<CoroutineDispatcher> ioScopeProvider) {
        this.guiUtilsProvider = guiUtilsProvider;
        this.chatSubcomponentProvider = chatSubcomponentProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.chatHelperProvider = chatHelperProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.settingsStorageProvider = settingsStorageProvider;
        this.mainScopeProvider = mainScopeProvider;
        this.ioScopeProvider = ioScopeProvider;
    }

    /**
     * Takes raw Providers, so no type is checked when the factory is built; a wrong provider shows
     * up only later, as a ClassCastException inside get.
     */
    public static ChatPresenterFactory create(Provider guiUtilsProvider, Provider chatSubcomponentProvider, Provider messageStoreProvider, Provider chatHelperProvider, Provider imageLoaderProvider, Provider settingsStorageProvider, Provider mainScopeProvider, Provider ioScopeProvider) {
        return new ChatPresenterFactory(guiUtilsProvider, chatSubcomponentProvider, messageStoreProvider, chatHelperProvider, imageLoaderProvider, settingsStorageProvider, mainScopeProvider, ioScopeProvider);
    }

    /**
     * Forwards every argument to the constructor in the same order. The two CoroutineDispatcher scopes are told
     * apart only by their position.
     */
    public static ImageGalleryViewModelImpl newInstance(GroupRoleCacheFactory guiUtils, com.norverex.android.chat.presentation.ChatPresenterFactory chatSubcomponent, MessageStore messageStore, GlobalToast chatHelper, ImageSaver imageLoader, UserPreferences settingsStorage, CoroutineDispatcher mainScope, CoroutineDispatcher ioScope) {
        return new ImageGalleryViewModelImpl(guiUtils, chatSubcomponent, messageStore, chatHelper, imageLoader, settingsStorage, mainScope, ioScope);
    }

    @Override
    public ImageGalleryViewModelImpl get() {
        // Calls each provider once per get, left to right, casts each result and hands the values
        // to newInstance. If any provider throws, the providers after it are not called and no
        // view model is built.
        return newInstance((GroupRoleCacheFactory) this.guiUtilsProvider.get(), (com.norverex.android.chat.presentation.ChatPresenterFactory) this.chatSubcomponentProvider.get(), (MessageStore) this.messageStoreProvider.get(), (GlobalToast) this.chatHelperProvider.get(), (ImageSaver) this.imageLoaderProvider.get(), (UserPreferences) this.settingsStorageProvider.get(), (CoroutineDispatcher) this.mainScopeProvider.get(), (CoroutineDispatcher) this.ioScopeProvider.get());
    }
}
