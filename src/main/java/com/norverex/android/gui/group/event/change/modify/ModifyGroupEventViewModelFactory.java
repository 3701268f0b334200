/*
 * Builds GroupEventModifyViewModelImpl objects for Dagger from six providers: an Application, a
 * ProfileStateSource, a GroupEventQueryService, a GroupEventStore, a PresenceProfileStorage and a
 * CoroutineDispatcher. The constructor and the static create only store the providers, so nothing
 * is resolved at that point. get() pulls one value from each provider, casts it to its declared
 * type and hands the six values to newInstance in constructor order. newInstance can also be
 * called directly with ready-made dependencies, which skips the providers.
 */
package com.norverex.android.gui.group.event.change.modify;

import android.app.Application;

import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ModifyGroupEventViewModelFactory implements Factory<GroupEventModifyViewModelImpl> {
    /**
     * The fields are raw Provider types, so only the constructor's generic parameters fix what
     * each one must yield. get() relies on that when it casts each result.
     */
    private final Provider applicationProvider;
    private final Provider profileStateSourceProvider;
    private final Provider groupEventQueryServiceProvider;
    private final Provider groupEventStoreProvider;
    private final Provider presenceProfileStorageProvider;
    private final Provider coroutinesProvider;

    public ModifyGroupEventViewModelFactory(Provider<Application> applicationProvider, Provider<ProfileStateSource> profileStateSourceProvider, Provider<GroupEventQueryService> groupEventQueryServiceProvider, Provider<GroupEventStore> groupEventStoreProvider, Provider<PresenceProfileStorage> presenceProfileStorageProvider, Provider<CoroutineDispatcher> coroutinesProvider) {
        this.applicationProvider = applicationProvider;
        this.profileStateSourceProvider = profileStateSourceProvider;
        this.groupEventQueryServiceProvider = groupEventQueryServiceProvider;
        this.groupEventStoreProvider = groupEventStoreProvider;
        this.presenceProfileStorageProvider = presenceProfileStorageProvider;
        this.coroutinesProvider = coroutinesProvider;
    }

    /**
     * Forwards raw providers unchanged, so a provider of the wrong element type is caught only
     * later, as a ClassCastException when get() runs.
     */
    public static ModifyGroupEventViewModelFactory create(Provider applicationProvider, Provider profileStateSourceProvider, Provider groupEventQueryServiceProvider, Provider groupEventStoreProvider, Provider presenceProfileStorageProvider, Provider coroutinesProvider) {
        return new ModifyGroupEventViewModelFactory(applicationProvider, profileStateSourceProvider, groupEventQueryServiceProvider, groupEventStoreProvider, presenceProfileStorageProvider, coroutinesProvider);
    }

    public static GroupEventModifyViewModelImpl newInstance(Application application, ProfileStateSource profileStateSource, GroupEventQueryService groupEventQueryService, GroupEventStore groupEventStore, PresenceProfileStorage presenceProfileStorage, CoroutineDispatcher coroutines) {
        return new GroupEventModifyViewModelImpl(application, profileStateSource, groupEventQueryService, groupEventStore, presenceProfileStorage, coroutines);
    }

    @Override
    public GroupEventModifyViewModelImpl get() {
        // Each call asks every provider once, in field order, and builds a fresh view model. If
        // any provider throws, construction stops with its exception.
        return newInstance((Application) this.applicationProvider.get(), (ProfileStateSource) this.profileStateSourceProvider.get(), (GroupEventQueryService) this.groupEventQueryServiceProvider.get(), (GroupEventStore) this.groupEventStoreProvider.get(), (PresenceProfileStorage) this.presenceProfileStorageProvider.get(), (CoroutineDispatcher) this.coroutinesProvider.get());
    }
}
