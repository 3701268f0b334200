/*
 * Assembles ChatPresenter objects from thirteen providers plus a CoroutineScope supplied on each
 * call. The providers are stored once, by the constructor or through create. createPresenter then
 * reads each provider and passes the values, with the caller's scope, to newInstance, which calls
 * the ChatPresenter constructor. ChatSubcomponentImpl holds an instance of this class and routes
 * its create calls here, so every presenter request triggers fresh provider lookups. The class
 * keeps no state besides the providers.
 */
package com.norverex.android.chat.presentation;

import android.app.Application;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.util.CachingProxyHelper;
import com.norverex.connection.NamedConnection;

import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

public final class ChatPresentationComponent {

    /**
     * The fields are raw Provider types, so the generic types given to the constructor are lost.
     * This is why createPresenter has to cast every value it reads.
     */
    private final Provider applicationProvider;
    private final Provider dataStoreProvider;
    private final Provider guiUtilsProvider;
    private final Provider networkMonitorProvider;
    private final Provider subscriptionManagerProvider;
    private final Provider subscriptionStoreProvider;
    private final Provider tipManagerProvider;
    private final Provider spamFilterProvider;
    private final Provider profileRepositoryProvider;
    private final Provider connectionProvider;
    private final Provider timeUtilsProvider;
    private final Provider resourceProvider;
    /**
     * Supplies the CoroutineDispatcher that becomes the last constructor argument. It is separate
     * from the CoroutineScope that createPresenter receives from its caller.
     */
    private final Provider scopeProvider;

    /**
     * Parameter order follows the field list, not the newInstance order. The caller's scope has no
     * provider, so it is slotted in second only when newInstance is called.
     */
    public ChatPresentationComponent(Provider<Application> applicationProvider, Provider<SettingsDataStore> dataStoreProvider, Provider<GroupRoleCacheFactory> guiUtilsProvider, Provider<ExpiringCacheFactory> networkMonitorProvider, Provider<GroupMemberListRepo> subscriptionManagerProvider, Provider<BlockedListRepo> subscriptionStoreProvider, Provider<TipService> tipManagerProvider, Provider<SpamFilterController> spamFilterProvider, Provider<ProfileStateSource> profileRepositoryProvider, Provider<NamedConnection> connectionProvider, Provider<CachingProxyHelper> timeUtilsProvider, Provider<InfoSheetCallbacks> resourceProvider, Provider<CoroutineDispatcher> scopeProvider) {
        this.applicationProvider = applicationProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.guiUtilsProvider = guiUtilsProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.subscriptionManagerProvider = subscriptionManagerProvider;
        this.subscriptionStoreProvider = subscriptionStoreProvider;
        this.tipManagerProvider = tipManagerProvider;
        this.spamFilterProvider = spamFilterProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.connectionProvider = connectionProvider;
        this.timeUtilsProvider = timeUtilsProvider;
        this.resourceProvider = resourceProvider;
        this.scopeProvider = scopeProvider;
    }

    /**
     * Same argument order as the constructor. The raw parameters accept any Provider, so a
     * mismatched binding passes here and fails later in createPresenter.
     */
    public static ChatPresentationComponent create(Provider applicationProvider, Provider dataStoreProvider, Provider guiUtilsProvider, Provider networkMonitorProvider, Provider subscriptionManagerProvider, Provider subscriptionStoreProvider, Provider tipManagerProvider, Provider spamFilterProvider, Provider profileRepositoryProvider, Provider connectionProvider, Provider timeUtilsProvider, Provider resourceProvider, Provider scopeProvider) {
        return new ChatPresentationComponent(applicationProvider, dataStoreProvider, guiUtilsProvider, networkMonitorProvider, subscriptionManagerProvider, subscriptionStoreProvider, tipManagerProvider, spamFilterProvider, profileRepositoryProvider, connectionProvider, timeUtilsProvider, resourceProvider, scopeProvider);
    }

    /**
     * Two scopes go in at different places. scope (CoroutineScope) comes second, right after application,
     * and scope2 (CoroutineDispatcher) comes last. Both must keep the order of the ChatPresenter constructor.
     */
    public static ChatPresenter newInstance(Application application, CoroutineScope scope, SettingsDataStore dataStore, GroupRoleCacheFactory guiUtils, ExpiringCacheFactory networkMonitor, GroupMemberListRepo subscriptionManager, BlockedListRepo subscriptionStore, TipService tipManager, SpamFilterController spamFilter, ProfileStateSource profileRepository, NamedConnection connection, CachingProxyHelper timeUtils, InfoSheetCallbacks resource, CoroutineDispatcher scope2) {
        // Builds a new ChatPresenter on every call; nothing here caches or reuses a previous
        // presenter.
        return new ChatPresenter(application, scope, dataStore, guiUtils, networkMonitor, subscriptionManager, subscriptionStore, tipManager, spamFilter, profileRepository, connection, timeUtils, resource, scope2);
    }

    /**
     * Only the CoroutineScope scope comes from the caller. The other thirteen arguments are fetched from
     * their providers on every call, in the exact order newInstance expects. Because the fields
     * are raw, a provider returning another type fails here with ClassCastException. If any
     * provider throws, no presenter is created.
     */
    public ChatPresenter createPresenter(CoroutineScope scope) {
        return newInstance((Application) this.applicationProvider.get(), scope, (SettingsDataStore) this.dataStoreProvider.get(), (GroupRoleCacheFactory) this.guiUtilsProvider.get(), (ExpiringCacheFactory) this.networkMonitorProvider.get(), (GroupMemberListRepo) this.subscriptionManagerProvider.get(), (BlockedListRepo) this.subscriptionStoreProvider.get(), (TipService) this.tipManagerProvider.get(), (SpamFilterController) this.spamFilterProvider.get(), (ProfileStateSource) this.profileRepositoryProvider.get(), (NamedConnection) this.connectionProvider.get(), (CachingProxyHelper) this.timeUtilsProvider.get(), (InfoSheetCallbacks) this.resourceProvider.get(), (CoroutineDispatcher) this.scopeProvider.get());
    }
}
