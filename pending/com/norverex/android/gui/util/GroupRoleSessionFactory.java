package com.norverex.android.gui.util;

import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository;

import inject.Provider;
import kotlinx.coroutines.i0_2;
import kotlinx.coroutines.m0_2;

/**
 * Builds one GroupRoleCacheImpl per call. Only the scope and group id vary per call; the
 * repository and dispatcher come from providers.
 */
public final class GroupRoleSessionFactory {
    private final Provider<GroupRoleRepository> groupRoleProvider;

    private final Provider<i0_2> dispatcherProvider;

    public GroupRoleSessionFactory(Provider<GroupRoleRepository> groupRoleProvider,
                                   Provider<i0_2> dispatcherProvider) {
        this.groupRoleProvider = groupRoleProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static GroupRoleSessionFactory create(Provider<GroupRoleRepository> groupRoleProvider,
                                                 Provider<i0_2> dispatcherProvider) {
        return new GroupRoleSessionFactory(groupRoleProvider, dispatcherProvider);
    }

    public static GroupRoleCacheImpl newInstance(m0_2 scope, long groupId,
                                                 GroupRoleRepository groupRole,
                                                 i0_2 dispatcher) {
        return new GroupRoleCacheImpl(scope, groupId, groupRole, dispatcher);
    }

    /**
     * The providers are queried on every call, so whether sessions share a repository or
     * dispatcher depends on how those are bound.
     */
    public GroupRoleCacheImpl createSession(m0_2 scope, long groupId) {
        return newInstance(scope, groupId, groupRoleProvider.get(), dispatcherProvider.get());
    }
}
