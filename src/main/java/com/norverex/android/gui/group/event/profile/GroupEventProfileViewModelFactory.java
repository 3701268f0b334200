/*
 * Creates EventProfileViewModelImpl for Dagger from ten providers: a NorverexApplication, a
 * GroupRepo, a PresenceProfileStorage, a GroupEventQueryService, a GroupEventStore, a
 * UserPermissionsInGroup, a DeepLinkRouter, a ProfileStateSource, a ContextTracker and a
 * UrlBlacklistRepo. The constructor and the static create only store them, and no dependency is
 * resolved until get(). get() pulls one value from each provider, casts it and passes all ten to
 * newInstance. newInstance forwards them to the view model's constructor in the same order, and it
 * can be called directly to build one without providers.
 */
package com.norverex.android.gui.group.event.profile;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.android.util.DeepLinkRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupEventProfileViewModelFactory implements Factory<EventProfileViewModelImpl> {
    /**
     * Each field is a raw Provider, so the constructor's generic parameters are the only statement
     * of what it must yield. A provider bound to another type fails at the matching cast in get().
     */
    private final Provider applicationProvider;
    private final Provider groupRepoProvider;
    private final Provider presenceProfileStorageProvider;
    private final Provider groupEventQueryServiceProvider;
    private final Provider groupEventStoreProvider;
    private final Provider userPermissionsInGroupProvider;
    private final Provider deepLinkRouterProvider;
    private final Provider profileStateSourceProvider;
    private final Provider contextTrackerProvider;
    private final Provider urlBlacklistRepoProvider;

    /**
     * The application provider must produce a NorverexApplication, because get() casts to that
     * subclass rather than to Application.
     */
    public GroupEventProfileViewModelFactory(Provider<NorverexApplication> applicationProvider, Provider<GroupRepo> groupRepoProvider, Provider<PresenceProfileStorage> presenceProfileStorageProvider, Provider<GroupEventQueryService> groupEventQueryServiceProvider, Provider<GroupEventStore> groupEventStoreProvider, Provider<UserPermissionsInGroup> userPermissionsInGroupProvider, Provider<DeepLinkRouter> deepLinkRouterProvider, Provider<ProfileStateSource> profileStateSourceProvider, Provider<ContextTracker> contextTrackerProvider, Provider<UrlBlacklistRepo> urlBlacklistRepoProvider) {
        this.applicationProvider = applicationProvider;
        this.groupRepoProvider = groupRepoProvider;
        this.presenceProfileStorageProvider = presenceProfileStorageProvider;
        this.groupEventQueryServiceProvider = groupEventQueryServiceProvider;
        this.groupEventStoreProvider = groupEventStoreProvider;
        this.userPermissionsInGroupProvider = userPermissionsInGroupProvider;
        this.deepLinkRouterProvider = deepLinkRouterProvider;
        this.profileStateSourceProvider = profileStateSourceProvider;
        this.contextTrackerProvider = contextTrackerProvider;
        this.urlBlacklistRepoProvider = urlBlacklistRepoProvider;
    }

    /**
     * Forwards raw providers without checking them, in the same order as the constructor. The
     * order matters because all ten types differ, and a swap shows up only later as a
     * ClassCastException.
     */
    public static GroupEventProfileViewModelFactory create(Provider applicationProvider, Provider groupRepoProvider, Provider presenceProfileStorageProvider, Provider groupEventQueryServiceProvider, Provider groupEventStoreProvider, Provider userPermissionsInGroupProvider, Provider deepLinkRouterProvider, Provider profileStateSourceProvider, Provider contextTrackerProvider, Provider urlBlacklistRepoProvider) {
        return new GroupEventProfileViewModelFactory(applicationProvider, groupRepoProvider, presenceProfileStorageProvider, groupEventQueryServiceProvider, groupEventStoreProvider, userPermissionsInGroupProvider, deepLinkRouterProvider, profileStateSourceProvider, contextTrackerProvider, urlBlacklistRepoProvider);
    }

    /**
     * The parameter order must match the EventProfileViewModelImpl constructor, which takes the
     * same ten types in the same sequence.
     */
    public static EventProfileViewModelImpl newInstance(NorverexApplication norverexApplication, GroupRepo groupRepo, PresenceProfileStorage presenceProfileStorage, GroupEventQueryService groupEventQueryService, GroupEventStore groupEventStore, UserPermissionsInGroup userPermissionsInGroup, DeepLinkRouter deepLinkRouter, ProfileStateSource profileStateSource, ContextTracker contextTracker, UrlBlacklistRepo urlBlacklistRepo) {
        return new EventProfileViewModelImpl(norverexApplication, groupRepo, presenceProfileStorage, groupEventQueryService, groupEventStore, userPermissionsInGroup, deepLinkRouter, profileStateSource, contextTracker, urlBlacklistRepo);
    }

    @Override
    public EventProfileViewModelImpl get() {
        // Builds a new view model per call. The providers are asked once each, left to right, and
        // an exception from any of them stops the build.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (GroupRepo) this.groupRepoProvider.get(), (PresenceProfileStorage) this.presenceProfileStorageProvider.get(), (GroupEventQueryService) this.groupEventQueryServiceProvider.get(), (GroupEventStore) this.groupEventStoreProvider.get(), (UserPermissionsInGroup) this.userPermissionsInGroupProvider.get(), (DeepLinkRouter) this.deepLinkRouterProvider.get(), (ProfileStateSource) this.profileStateSourceProvider.get(), (ContextTracker) this.contextTrackerProvider.get(), (UrlBlacklistRepo) this.urlBlacklistRepoProvider.get());
    }
}
