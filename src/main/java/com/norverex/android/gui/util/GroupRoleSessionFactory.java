/*
 * Creates a GroupRoleCacheImpl per call from a coroutine scope and group id supplied by the
 * caller. It combines them with a GroupRoleRepository and a CoroutineDispatcher drawn from
 * injected providers. Because it implements ExpiringCacheFactory, code holding that interface gets
 * a new cache for each group it asks about.
 */
package com.norverex.android.gui.util;

import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class GroupRoleSessionFactory implements ExpiringCacheFactory {
    private final Provider<GroupRoleRepository> groupRoleProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public GroupRoleSessionFactory(Provider<GroupRoleRepository> groupRoleProvider,
                                   Provider<CoroutineDispatcher> dispatcherProvider) {
        this.groupRoleProvider = groupRoleProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static GroupRoleSessionFactory create(Provider<GroupRoleRepository> groupRoleProvider,
                                                 Provider<CoroutineDispatcher> dispatcherProvider) {
        return new GroupRoleSessionFactory(groupRoleProvider, dispatcherProvider);
    }

    /**
     * The argument order matches the GroupRoleCacheImpl constructor.
     */
    public static GroupRoleCacheImpl newInstance(CoroutineScope scope, long groupId,
                                                 GroupRoleRepository groupRole,
                                                 CoroutineDispatcher dispatcher) {
        return new GroupRoleCacheImpl(scope, groupId, groupRole, dispatcher);
    }

    @Override
    public GroupRoleCacheImpl create(CoroutineScope scope, long groupId) {
        return newInstance(scope, groupId, groupRoleProvider.get(), dispatcherProvider.get());
    }
}
