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

import kotlinx.coroutines.i0_2;
import kotlinx.coroutines.m0_2;

/**
 * Holds thirteen providers and builds a ChatPresenter on demand. It keeps no presenter, so each
 * createPresenter call returns a new one.
 */
public final class ChatPresentationComponent {

    private final q8.a_2 applicationProvider;
    private final q8.a_2 dataStoreProvider;
    private final q8.a_2 guiUtilsProvider;
    private final q8.a_2 networkMonitorProvider;
    private final q8.a_2 subscriptionManagerProvider;
    private final q8.a_2 subscriptionStoreProvider;
    private final q8.a_2 tipManagerProvider;
    private final q8.a_2 spamFilterProvider;
    private final q8.a_2 profileRepositoryProvider;
    private final q8.a_2 connectionProvider;
    private final q8.a_2 timeUtilsProvider;
    private final q8.a_2 resourceProvider;
    private final q8.a_2 scopeProvider;

    /**
     * create forwards its arguments in this same order. Several parameter names do not match their
     * element types, so match arguments by position and type, not by name.
     */
    public ChatPresentationComponent(q8.a_2<Application> applicationProvider, q8.a_2<SettingsDataStore> dataStoreProvider, q8.a_2<GroupRoleCacheFactory> guiUtilsProvider, q8.a_2<ExpiringCacheFactory> networkMonitorProvider, q8.a_2<GroupMemberListRepo> subscriptionManagerProvider, q8.a_2<BlockedListRepo> subscriptionStoreProvider, q8.a_2<TipService> tipManagerProvider, q8.a_2<SpamFilterController> spamFilterProvider, q8.a_2<ProfileStateSource> profileRepositoryProvider, q8.a_2<NamedConnection> connectionProvider, q8.a_2<CachingProxyHelper> timeUtilsProvider, q8.a_2<InfoSheetCallbacks> resourceProvider, q8.a_2<i0_2> scopeProvider) {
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

    public static ChatPresentationComponent create(q8.a_2 applicationProvider, q8.a_2 dataStoreProvider, q8.a_2 guiUtilsProvider, q8.a_2 networkMonitorProvider, q8.a_2 subscriptionManagerProvider, q8.a_2 subscriptionStoreProvider, q8.a_2 tipManagerProvider, q8.a_2 spamFilterProvider, q8.a_2 profileRepositoryProvider, q8.a_2 connectionProvider, q8.a_2 timeUtilsProvider, q8.a_2 resourceProvider, q8.a_2 scopeProvider) {
        // The parameters are untyped, so nothing checks what each provider yields until
        // createPresenter casts it.
        return new ChatPresentationComponent(applicationProvider, dataStoreProvider, guiUtilsProvider, networkMonitorProvider, subscriptionManagerProvider, subscriptionStoreProvider, tipManagerProvider, spamFilterProvider, profileRepositoryProvider, connectionProvider, timeUtilsProvider, resourceProvider, scopeProvider);
    }

    /**
     * Two scopes go in at different places. scope (m0_2) comes second, right after application,
     * and scope2 (i0_2) comes last. Both must keep the order of the ChatPresenter constructor.
     */
    public static ChatPresenter newInstance(Application application, m0_2 scope, SettingsDataStore dataStore, GroupRoleCacheFactory guiUtils, ExpiringCacheFactory networkMonitor, GroupMemberListRepo subscriptionManager, BlockedListRepo subscriptionStore, TipService tipManager, SpamFilterController spamFilter, ProfileStateSource profileRepository, NamedConnection connection, CachingProxyHelper timeUtils, InfoSheetCallbacks resource, i0_2 scope2) {
        return new ChatPresenter(application, scope, dataStore, guiUtils, networkMonitor, subscriptionManager, subscriptionStore, tipManager, spamFilter, profileRepository, connection, timeUtils, resource, scope2);
    }

    /**
     * Only the m0_2 scope comes from the caller. The other thirteen arguments are fetched from
     * their providers on every call, in the exact order newInstance expects. Because the fields
     * are raw, a provider returning another type fails here with ClassCastException. If any
     * provider throws, no presenter is created.
     */
    public ChatPresenter createPresenter(m0_2 scope) {
        return newInstance((Application) this.applicationProvider.get(), scope, (SettingsDataStore) this.dataStoreProvider.get(), (GroupRoleCacheFactory) this.guiUtilsProvider.get(), (ExpiringCacheFactory) this.networkMonitorProvider.get(), (GroupMemberListRepo) this.subscriptionManagerProvider.get(), (BlockedListRepo) this.subscriptionStoreProvider.get(), (TipService) this.tipManagerProvider.get(), (SpamFilterController) this.spamFilterProvider.get(), (ProfileStateSource) this.profileRepositoryProvider.get(), (NamedConnection) this.connectionProvider.get(), (CachingProxyHelper) this.timeUtilsProvider.get(), (InfoSheetCallbacks) this.resourceProvider.get(), (i0_2) this.scopeProvider.get());
    }
}
