/*
 * Builds a new SubscriberActionBottomSheetViewModelImpl for dagger.internal.Factory callers. The
 * constructor, or create, stores one Provider per dependency. Each get() call then pulls a value
 * from every provider and hands them to newInstance, which passes them on to the view model
 * constructor. All four parameter and argument lists match values by position alone, so the field
 * order, the create and newInstance parameters and the get() arguments must stay aligned. The only
 * state is the final provider fields, and no view model is cached between calls.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.gui.util.GlobalToast;
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.core.controller.contactlist.ContactListService;
import com.norverex.core.controller.group.GroupService;

import dagger.internal.Factory;

import app.analytics.InfoSheetCallbacks;

import javax.inject.Provider;

/**
 * Creates a new SubscriberActionBottomSheetViewModelImpl on every get() call from sixteen dependencies. Each is
 * resolved from its provider at that moment, not when this factory is constructed.
 */
public final class AppServiceFactory implements Factory<SubscriberActionBottomSheetViewModelImpl> {
    /**
     * Position 1 in every list here: its value becomes the application argument, the first one the
     * view model constructor receives.
     */
    private final Provider<NorverexApplication> applicationProvider;
    /**
     * Position 2: yields the PresenceProfileStorage passed on as subscriberStorage.
     */
    private final Provider<PresenceProfileStorage> subscriberStorageProvider;
    /**
     * Position 3: yields the GroupRepo passed on as groupStorage.
     */
    private final Provider<GroupRepo> groupStorageProvider;
    /**
     * Position 4: despite its name, it yields an ExpiringCacheFactory, which newInstance receives
     * as connectivity.
     */
    private final Provider<ExpiringCacheFactory> connectivityProvider;
    /**
     * Position 5: yields the ProfileStateSource passed on as profiles.
     */
    private final Provider<ProfileStateSource> profilesProvider;
    /**
     * Position 6: despite its name, it yields a ContactListRepo, which newInstance receives as
     * subscriptions.
     */
    private final Provider<ContactListRepo> subscriptionsProvider;
    /**
     * Position 7 in each list; its value reaches newInstance as events.
     */
    private final Provider<BlockedListRepo> eventsProvider;
    /**
     * Position 8 in each list; its value reaches newInstance as presence.
     */
    private final Provider<GroupListRepo> presenceProvider;
    /**
     * Position 9: yields a GroupMemberListRepo, which newInstance receives as subscriptionManager.
     */
    private final Provider<GroupMemberListRepo> subscriptionManagerProvider;
    /**
     * Position 10: yields the GroupService passed on as groupController.
     */
    private final Provider<GroupService> groupControllerProvider;
    /**
     * Position 11: yields a CharmRepo, which newInstance receives as charmStorage.
     */
    private final Provider<CharmRepo> charmStorageProvider;
    /**
     * Position 12: yields the ContactListService passed on as contactListController.
     */
    private final Provider<ContactListService> contactListControllerProvider;
    /**
     * Position 13: yields the FavoriteManager passed on as favorites.
     */
    private final Provider<FavoriteManager> favoritesProvider;
    /**
     * Position 14: yields a GlobalToast, which newInstance receives as utils.
     */
    private final Provider<GlobalToast> utilsProvider;
    /**
     * Position 15: yields the MemberGroupCache passed on as members.
     */
    private final Provider<MemberGroupCache> membersProvider;
    /**
     * Position 16, the last: yields an InfoSheetCallbacks, which newInstance receives as
     * analytics.
     */
    private final Provider<InfoSheetCallbacks> analyticsProvider;

    /**
     * Only assigns each provider to the field at the same position. It neither calls get() nor
     * checks for null, so a null provider shows up only later, as a NullPointerException inside
     * get().
     */
    public AppServiceFactory(Provider<NorverexApplication> applicationProvider,
                             Provider<PresenceProfileStorage> subscriberStorageProvider,
                             Provider<GroupRepo> groupStorageProvider,
                             Provider<ExpiringCacheFactory> connectivityProvider,
                             Provider<ProfileStateSource> profilesProvider,
                             Provider<ContactListRepo> subscriptionsProvider,
                             Provider<BlockedListRepo> eventsProvider,
                             Provider<GroupListRepo> presenceProvider,
                             Provider<GroupMemberListRepo> subscriptionManagerProvider,
                             Provider<GroupService> groupControllerProvider,
                             Provider<CharmRepo> charmStorageProvider,
                             Provider<ContactListService> contactListControllerProvider,
                             Provider<FavoriteManager> favoritesProvider,
                             Provider<GlobalToast> utilsProvider,
                             Provider<MemberGroupCache> membersProvider,
                             Provider<InfoSheetCallbacks> analyticsProvider) {
        this.applicationProvider = applicationProvider;
        this.subscriberStorageProvider = subscriberStorageProvider;
        this.groupStorageProvider = groupStorageProvider;
        this.connectivityProvider = connectivityProvider;
        this.profilesProvider = profilesProvider;
        this.subscriptionsProvider = subscriptionsProvider;
        this.eventsProvider = eventsProvider;
        this.presenceProvider = presenceProvider;
        this.subscriptionManagerProvider = subscriptionManagerProvider;
        this.groupControllerProvider = groupControllerProvider;
        this.charmStorageProvider = charmStorageProvider;
        this.contactListControllerProvider = contactListControllerProvider;
        this.favoritesProvider = favoritesProvider;
        this.utilsProvider = utilsProvider;
        this.membersProvider = membersProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor and returns a fresh factory
     * on each call. Two calls with the same providers therefore give two distinct factories that
     * behave the same.
     */
    public static AppServiceFactory create(Provider<NorverexApplication> applicationProvider,
                                           Provider<PresenceProfileStorage> subscriberStorageProvider,
                                           Provider<GroupRepo> groupStorageProvider,
                                           Provider<ExpiringCacheFactory> connectivityProvider,
                                           Provider<ProfileStateSource> profilesProvider,
                                           Provider<ContactListRepo> subscriptionsProvider,
                                           Provider<BlockedListRepo> eventsProvider,
                                           Provider<GroupListRepo> presenceProvider,
                                           Provider<GroupMemberListRepo> subscriptionManagerProvider,
                                           Provider<GroupService> groupControllerProvider,
                                           Provider<CharmRepo> charmStorageProvider,
                                           Provider<ContactListService> contactListControllerProvider,
                                           Provider<FavoriteManager> favoritesProvider,
                                           Provider<GlobalToast> utilsProvider,
                                           Provider<MemberGroupCache> membersProvider,
                                           Provider<InfoSheetCallbacks> analyticsProvider) {
        return new AppServiceFactory(
                applicationProvider,
                subscriberStorageProvider,
                groupStorageProvider,
                connectivityProvider,
                profilesProvider,
                subscriptionsProvider,
                eventsProvider,
                presenceProvider,
                subscriptionManagerProvider,
                groupControllerProvider,
                charmStorageProvider,
                contactListControllerProvider,
                favoritesProvider,
                utilsProvider,
                membersProvider,
                analyticsProvider
        );
    }

    /**
     * Arguments are passed by position and must follow the SubscriberActionBottomSheetViewModelImpl constructor's
     * parameter order. Several names do not follow their types, for example eventsProvider
     * supplies a BlockedListRepo and presenceProvider a GroupListRepo, so keep each name at its
     * position when adding or reordering parameters.
     */
    public static SubscriberActionBottomSheetViewModelImpl newInstance(NorverexApplication application,
                                                        PresenceProfileStorage subscriberStorage,
                                                        GroupRepo groupStorage,
                                                        ExpiringCacheFactory connectivity,
                                                        ProfileStateSource profiles,
                                                        ContactListRepo subscriptions,
                                                        BlockedListRepo events,
                                                        GroupListRepo presence,
                                                        GroupMemberListRepo subscriptionManager,
                                                        GroupService groupController,
                                                        CharmRepo charmStorage,
                                                        ContactListService contactListController,
                                                        FavoriteManager favorites,
                                                        GlobalToast utils,
                                                        MemberGroupCache members,
                                                        InfoSheetCallbacks analytics) {
        // Passes every value through unchecked and unchanged, so whatever the providers returned
        // reaches the view model constructor as is, including null.
        return new SubscriberActionBottomSheetViewModelImpl(
                application,
                subscriberStorage,
                groupStorage,
                connectivity,
                profiles,
                subscriptions,
                events,
                presence,
                subscriptionManager,
                groupController,
                charmStorage,
                contactListController,
                favorites,
                utils,
                members,
                analytics
        );
    }

    /**
     * Asks every provider again on each call, so whether two view models share a dependency
     * depends only on what that provider returns each time.
     */
    @Override
    public SubscriberActionBottomSheetViewModelImpl get() {
        // Java evaluates these arguments left to right, so the providers are asked in field order,
        // applicationProvider first and analyticsProvider last. If one of them throws, the later
        // providers are never asked and no view model is built.
        return newInstance(
                applicationProvider.get(),
                subscriberStorageProvider.get(),
                groupStorageProvider.get(),
                connectivityProvider.get(),
                profilesProvider.get(),
                subscriptionsProvider.get(),
                eventsProvider.get(),
                presenceProvider.get(),
                subscriptionManagerProvider.get(),
                groupControllerProvider.get(),
                charmStorageProvider.get(),
                contactListControllerProvider.get(),
                favoritesProvider.get(),
                utilsProvider.get(),
                membersProvider.get(),
                analyticsProvider.get()
        );
    }
}
