/*
 * Creates GroupProfileLineupViewModelImpl for Dagger from providers of an Application, a
 * GroupProfileEventListRepo, a GroupEventStore, a UserPermissionsInGroup and an
 * InfoSheetCallbacks. The providers are stored at construction, either directly or through the
 * static create. They are read only inside get(), which resolves one value from each and passes
 * them through newInstance.
 */
package com.norverex.android.gui.group.event.lineup.group;

import android.app.Application;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for GroupProfileLineupViewModelImpl. get() returns a new instance on every call.
 */
public final class LineupGroupViewModelFactory implements Factory<GroupProfileLineupViewModelImpl> {
    /**
     * These are stored as raw Provider, so the generic types in the constructor signature are the
     * only record of what each must yield. get() casts each result on that basis.
     */
    private final Provider applicationProvider;
    private final Provider groupProfileEventListRepoProvider;
    private final Provider groupEventStoreProvider;
    private final Provider userPermissionsInGroupProvider;
    private final Provider infoSheetCallbacksProvider;

    public LineupGroupViewModelFactory(Provider<Application> applicationProvider, Provider<GroupProfileEventListRepo> groupProfileEventListRepoProvider, Provider<GroupEventStore> groupEventStoreProvider, Provider<UserPermissionsInGroup> userPermissionsInGroupProvider, Provider<InfoSheetCallbacks> infoSheetCallbacksProvider) {
        this.applicationProvider = applicationProvider;
        this.groupProfileEventListRepoProvider = groupProfileEventListRepoProvider;
        this.groupEventStoreProvider = groupEventStoreProvider;
        this.userPermissionsInGroupProvider = userPermissionsInGroupProvider;
        this.infoSheetCallbacksProvider = infoSheetCallbacksProvider;
    }

    /**
     * Does the same as the constructor but takes raw providers, so a mismatched element type
     * surfaces only later, as a ClassCastException in get().
     */
    public static LineupGroupViewModelFactory create(Provider applicationProvider, Provider groupProfileEventListRepoProvider, Provider groupEventStoreProvider, Provider userPermissionsInGroupProvider, Provider infoSheetCallbacksProvider) {
        return new LineupGroupViewModelFactory(applicationProvider, groupProfileEventListRepoProvider, groupEventStoreProvider, userPermissionsInGroupProvider, infoSheetCallbacksProvider);
    }

    /**
     * The parameter order must mirror the GroupProfileLineupViewModelImpl constructor.
     */
    public static GroupProfileLineupViewModelImpl newInstance(Application application, GroupProfileEventListRepo groupProfileEventListRepo, GroupEventStore groupEventStore, UserPermissionsInGroup userPermissionsInGroup, InfoSheetCallbacks infoSheetCallbacks) {
        return new GroupProfileLineupViewModelImpl(application, groupProfileEventListRepo, groupEventStore, userPermissionsInGroup, infoSheetCallbacks);
    }

    @Override
    public GroupProfileLineupViewModelImpl get() {
        // The providers are queried in constructor order, each exactly once per call. An exception
        // from any of them aborts the build before the view model's constructor runs.
        return newInstance((Application) this.applicationProvider.get(), (GroupProfileEventListRepo) this.groupProfileEventListRepoProvider.get(), (GroupEventStore) this.groupEventStoreProvider.get(), (UserPermissionsInGroup) this.userPermissionsInGroupProvider.get(), (InfoSheetCallbacks) this.infoSheetCallbacksProvider.get());
    }
}
