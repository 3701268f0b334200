/*
 * Dagger factory for GroupEventQueryService. On each get it resolves five dependencies from their
 * providers: a ServerEventController, LoginController, GroupEventDatabase, GroupEventRequestor and
 * GroupEventService. It then passes them in that order to ApplicationModule's
 * provideGroupEventRepository. GroupEventCacheFactory in this package produces the
 * GroupEventRequestor type that this factory consumes.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.groupevents.GroupEventDatabase;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventRequestor;
import com.norverex.android.base.groupevents.GroupEventService;
import com.norverex.android.base.login.LoginController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GroupEventManagerFactory implements Factory<GroupEventQueryService> {
    private final ApplicationModule module;
    /**
     * Despite its name, this provider yields a ServerEventController.
     */
    private final Provider<ServerEventController> connectionProvider;
    private final Provider<LoginController> loginProvider;
    private final Provider<GroupEventDatabase> databaseProvider;
    /**
     * Yields the GroupEventRequestor, not a GroupEventService.
     */
    private final Provider<GroupEventRequestor> eventsProvider;
    /**
     * Yields the GroupEventService; the names eventsProvider and eventsCacheProvider do not match
     * their types, so check the generic type when rewiring.
     */
    private final Provider<GroupEventService> eventsCacheProvider;

    public GroupEventManagerFactory(ApplicationModule module, Provider<ServerEventController> connectionProvider,
            Provider<LoginController> loginProvider, Provider<GroupEventDatabase> databaseProvider,
            Provider<GroupEventRequestor> eventsProvider, Provider<GroupEventService> eventsCacheProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
        this.loginProvider = loginProvider;
        this.databaseProvider = databaseProvider;
        this.eventsProvider = eventsProvider;
        this.eventsCacheProvider = eventsCacheProvider;
    }

    public static GroupEventManagerFactory create(ApplicationModule module, Provider<ServerEventController> connectionProvider,
            Provider<LoginController> loginProvider, Provider<GroupEventDatabase> databaseProvider,
            Provider<GroupEventRequestor> eventsProvider, Provider<GroupEventService> eventsCacheProvider) {
        return new GroupEventManagerFactory(module, connectionProvider, loginProvider, databaseProvider, eventsProvider, eventsCacheProvider);
    }

    public static GroupEventQueryService provideGroupEventManager(ApplicationModule module, ServerEventController connection,
            LoginController login, GroupEventDatabase database, GroupEventRequestor requestor, GroupEventService service) {
        // Preconditions throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideGroupEventRepository(connection, login, database, requestor, service));
    }

    @Override
    public GroupEventQueryService get() {
        // All five providers are resolved on every call, in constructor order, so each get may
        // receive whatever instances those providers hand out at that time.
        return provideGroupEventManager(module, connectionProvider.get(), loginProvider.get(), databaseProvider.get(), eventsProvider.get(), eventsCacheProvider.get());
    }
}
