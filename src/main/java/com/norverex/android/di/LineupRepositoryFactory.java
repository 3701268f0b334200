/*
 * Provides a GroupProfileEventListRepoImpl, built by AppModule2.provideGroupLineupRepository from
 * an Application, a GroupEventQueryService and a GroupEventStoreFactory. Each dependency arrives
 * through its own provider, stored at construction; get() resolves them and passes them to the
 * static provide method, which guards the module result against null.
 */
package com.norverex.android.di;

import android.app.Application;

import app.event.GroupEventStoreFactory;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepoImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LineupRepositoryFactory implements Factory<GroupProfileEventListRepoImpl> {

    private final AppModule2 module;
    private final Provider<Application> applicationProvider;
    private final Provider<GroupEventQueryService> groupEventsProvider;
    private final Provider<GroupEventStoreFactory> storeProvider;

    public LineupRepositoryFactory(AppModule2 module, Provider<Application> applicationProvider, Provider<GroupEventQueryService> groupEventsProvider, Provider<GroupEventStoreFactory> storeProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.groupEventsProvider = groupEventsProvider;
        this.storeProvider = storeProvider;
    }

    /**
     * Static construction helper, equivalent to calling the constructor with the same four
     * arguments.
     */
    public static LineupRepositoryFactory create(AppModule2 module, Provider<Application> applicationProvider,
                                                 Provider<GroupEventQueryService> groupEventsProvider, Provider<GroupEventStoreFactory> storeProvider) {
        return new LineupRepositoryFactory(module, applicationProvider, groupEventsProvider, storeProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException when the module returns null, so
     * injected repositories are never null.
     */
    public static GroupProfileEventListRepoImpl provideLineupRepository(AppModule2 module, Application application, GroupEventQueryService groupEvents, GroupEventStoreFactory factory) {
        return Preconditions.checkNotNullFromProvides(module.provideGroupLineupRepository(application, groupEvents, factory));
    }

    /**
     * Each call resolves all three providers left to right and invokes the module again; this
     * class caches nothing.
     */
    @Override
    public GroupProfileEventListRepoImpl get() {
        return provideLineupRepository(module, applicationProvider.get(), groupEventsProvider.get(), storeProvider.get());
    }
}
