/*
 * Builds SearchViewModel instances for dagger from eleven providers. The constructor and create()
 * only store the providers. get() calls each provider's get() once and hands the results to
 * newInstance(), which passes them to the SearchViewModel constructor in the same order. Because
 * get() asks the providers afresh on every call, whether two view models share a dependency is
 * decided by each provider's scoping, not by this class. newInstance() lets a caller build a view
 * model from instances it already holds, without going through the providers.
 */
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

import gateway.SearchGateway;
import repository.ConnectionHelper;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SearchScreen_Factory implements Factory<SearchViewModel> {
    // Field names do not match their types, for example chatProvider yields a SearchGateway and
    // notificationsProvider an InfoSheetCallbacks; the position of each provider, not its name,
    // decides which constructor argument it fills.
    private final Provider<NorverexApplication> applicationProvider;

    private final Provider<GroupRepo> profileStoreProvider;

    private final Provider<PresenceProfileStorage> accountProvider;

    private final Provider<SearchGateway> chatProvider;

    private final Provider<ConnectionHelper> connectionProvider;

    private final Provider<FavoriteManager> favoritesProvider;

    private final Provider<GroupListRepo> subscriptionsProvider;

    private final Provider<GroupAudioRepository> profileStorageProvider;

    private final Provider<CharmRepo> charmStorageProvider;

    private final Provider<ConversationSource> messageProvider;

    private final Provider<InfoSheetCallbacks> notificationsProvider;

    public SearchScreen_Factory(Provider<NorverexApplication> applicationProvider,
            Provider<GroupRepo> profileStoreProvider,
            Provider<PresenceProfileStorage> accountProvider, Provider<SearchGateway> chatProvider,
            Provider<ConnectionHelper> connectionProvider,
            Provider<FavoriteManager> favoritesProvider,
            Provider<GroupListRepo> subscriptionsProvider,
            Provider<GroupAudioRepository> profileStorageProvider,
            Provider<CharmRepo> charmStorageProvider, Provider<ConversationSource> messageProvider,
            Provider<InfoSheetCallbacks> notificationsProvider) {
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

    // Returns a new factory on every call; unlike the no-argument view-model factory, no shared
    // instance is kept.
    public static SearchScreen_Factory create(
            Provider<NorverexApplication> applicationProvider,
            Provider<GroupRepo> profileStoreProvider,
            Provider<PresenceProfileStorage> accountProvider, Provider<SearchGateway> chatProvider,
            Provider<ConnectionHelper> connectionProvider,
            Provider<FavoriteManager> favoritesProvider,
            Provider<GroupListRepo> subscriptionsProvider,
            Provider<GroupAudioRepository> profileStorageProvider,
            Provider<CharmRepo> charmStorageProvider, Provider<ConversationSource> messageProvider,
            Provider<InfoSheetCallbacks> notificationsProvider) {
        return new SearchScreen_Factory(applicationProvider, profileStoreProvider, accountProvider, chatProvider, connectionProvider, favoritesProvider, subscriptionsProvider, profileStorageProvider, charmStorageProvider, messageProvider, notificationsProvider);
    }

    // Arguments are forwarded positionally, so any change to the SearchViewModel constructor's
    // parameter list has to be mirrored here, in get(), in create() and in the constructor.
    public static SearchViewModel newInstance(NorverexApplication application, GroupRepo profileStore,
            PresenceProfileStorage account, SearchGateway chat, ConnectionHelper connection,
            FavoriteManager favorites, GroupListRepo subscriptions,
            GroupAudioRepository profileStorage, CharmRepo charmStorage,
            ConversationSource message, InfoSheetCallbacks notifications) {
        return new SearchViewModel(application, profileStore, account, chat, connection, favorites, subscriptions, profileStorage, charmStorage, message, notifications);
    }

    @Override
    public SearchViewModel get() {
        // Java evaluates the arguments left to right, so the providers are invoked in field order,
        // application first and notifications last, and each call yields a distinct
        // SearchViewModel.
        return newInstance(applicationProvider.get(), profileStoreProvider.get(), accountProvider.get(), chatProvider.get(), connectionProvider.get(), favoritesProvider.get(), subscriptionsProvider.get(), profileStorageProvider.get(), charmStorageProvider.get(), messageProvider.get(), notificationsProvider.get());
    }
}
