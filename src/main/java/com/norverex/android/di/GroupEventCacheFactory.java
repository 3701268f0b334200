/*
 * Dagger factory for GroupEventRequestor. On each get it resolves a GroupEventService and a
 * GroupEventDatabase from their providers and passes both to ApplicationModule's
 * provideGroupEventRequestor. The static create and provideGroupEventCache helpers let callers
 * build the factory or the value without calling get.
 */
package com.norverex.android.di;

import com.norverex.android.base.groupevents.GroupEventDatabase;
import com.norverex.android.base.groupevents.GroupEventRequestor;
import com.norverex.android.base.groupevents.GroupEventService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GroupEventCacheFactory implements Factory<GroupEventRequestor> {
    private final ApplicationModule module;
    private final Provider<GroupEventService> eventsProvider;
    private final Provider<GroupEventDatabase> databaseProvider;

    public GroupEventCacheFactory(ApplicationModule module, Provider<GroupEventService> eventsProvider,
            Provider<GroupEventDatabase> databaseProvider) {
        this.module = module;
        this.eventsProvider = eventsProvider;
        this.databaseProvider = databaseProvider;
    }

    public static GroupEventCacheFactory create(ApplicationModule module, Provider<GroupEventService> eventsProvider,
            Provider<GroupEventDatabase> databaseProvider) {
        return new GroupEventCacheFactory(module, eventsProvider, databaseProvider);
    }

    public static GroupEventRequestor provideGroupEventCache(ApplicationModule module, GroupEventService service,
            GroupEventDatabase groupEventDatabase) {
        // Preconditions throws if the module returns null, so a null requestor never leaves this
        // factory.
        return Preconditions.checkNotNullFromProvides(module.provideGroupEventRequestor(service, groupEventDatabase));
    }

    @Override
    public GroupEventRequestor get() {
        // Both providers are resolved on every call, the service first and then the database,
        // matching the parameter order of provideGroupEventCache.
        return provideGroupEventCache(module, eventsProvider.get(), databaseProvider.get());
    }
}
