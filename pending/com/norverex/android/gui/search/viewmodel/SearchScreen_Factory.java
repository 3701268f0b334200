package com.norverex.android.gui.search.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.message.ConversationSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import chat.ChatController;
import chat.ConnectionHelper;

import q8.a_2;

/**
 * Builds a SearchViewModel from eleven dependencies. Every parameter has a distinct type, so
 * putting the arguments out of order fails to compile instead of wiring the wrong object.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SearchScreen_Factory implements Factory<SearchViewModel> {
    private final a_2<NorverexApplication> applicationProvider;

    private final a_2<GroupRepo> profileStoreProvider;

    private final a_2<PresenceProfileStorage> accountProvider;

    private final a_2<ChatController> chatProvider;

    private final a_2<ConnectionHelper> connectionProvider;

    private final a_2<FavoriteManager> favoritesProvider;

    private final a_2<GroupListRepo> subscriptionsProvider;

    private final a_2<GroupAudioRepository> profileStorageProvider;

    private final a_2<CharmRepo> charmStorageProvider;

    private final a_2<ConversationSource> messageProvider;

    private final a_2<InfoSheetCallbacks> notificationsProvider;

    public SearchScreen_Factory(a_2<NorverexApplication> applicationProvider,
            a_2<GroupRepo> profileStoreProvider,
            a_2<PresenceProfileStorage> accountProvider, a_2<ChatController> chatProvider,
            a_2<ConnectionHelper> connectionProvider,
            a_2<FavoriteManager> favoritesProvider,
            a_2<GroupListRepo> subscriptionsProvider,
            a_2<GroupAudioRepository> profileStorageProvider,
            a_2<CharmRepo> charmStorageProvider, a_2<ConversationSource> messageProvider,
            a_2<InfoSheetCallbacks> notificationsProvider) {
        this.applicationProvider = applicationProvider;
        this.profileStoreProvider = profileStoreProvider;
        this.accountProvider = accountProvider;
        this.chatProvider = chatProvider;
        this.connectionProvider = connectionProvider;
        this.favoritesProvider = favoritesProvider;
        this.subscriptionsProvider = subscriptionsProvider;
        this.profileStorageProvider = profileStorageProvider;
        this.charmStorageProvider = charmStorageProvider;
        this.messageProvider = messageProvider;
        this.notificationsProvider = notificationsProvider;
    }

    // Same result as calling the constructor; the eleven a_2 values are stored unread until get().
    public static SearchScreen_Factory create(
            a_2<NorverexApplication> applicationProvider,
            a_2<GroupRepo> profileStoreProvider,
            a_2<PresenceProfileStorage> accountProvider, a_2<ChatController> chatProvider,
            a_2<ConnectionHelper> connectionProvider,
            a_2<FavoriteManager> favoritesProvider,
            a_2<GroupListRepo> subscriptionsProvider,
            a_2<GroupAudioRepository> profileStorageProvider,
            a_2<CharmRepo> charmStorageProvider, a_2<ConversationSource> messageProvider,
            a_2<InfoSheetCallbacks> notificationsProvider) {
        return new SearchScreen_Factory(applicationProvider, profileStoreProvider, accountProvider, chatProvider, connectionProvider, favoritesProvider, subscriptionsProvider, profileStorageProvider, charmStorageProvider, messageProvider, notificationsProvider);
    }

    // Lets a caller that already holds the values build the model without any a_2 wrappers.
    public static SearchViewModel newInstance(NorverexApplication application, GroupRepo profileStore,
            PresenceProfileStorage account, ChatController chat, ConnectionHelper connection,
            FavoriteManager favorites, GroupListRepo subscriptions,
            GroupAudioRepository profileStorage, CharmRepo charmStorage,
            ConversationSource message, InfoSheetCallbacks notifications) {
        return new SearchViewModel(application, profileStore, account, chat, connection, favorites, subscriptions, profileStorage, charmStorage, message, notifications);
    }

    // Calls get() on every a_2 each time, so each call builds a new SearchViewModel. Whether its
    // dependencies are shared depends on what each a_2 returns. The arguments follow newInstance's
    // parameter order.
    @Override
    public SearchViewModel get() {
        return newInstance(applicationProvider.get(), profileStoreProvider.get(), accountProvider.get(), chatProvider.get(), connectionProvider.get(), favoritesProvider.get(), subscriptionsProvider.get(), profileStorageProvider.get(), charmStorageProvider.get(), messageProvider.get(), notificationsProvider.get());
    }
}
