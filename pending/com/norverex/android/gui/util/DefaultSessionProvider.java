/*
 * Adapts a GroupRoleSessionFactory to the GroupRoleCacheFactory interface, so callers can build a
 * GroupRoleCacheImpl from a scope and a group id.
 */
package com.norverex.android.gui.util;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import kotlinx.coroutines.m0_2;

public final class DefaultSessionProvider implements GroupRoleCacheFactory {
    private final GroupRoleSessionFactory sessionFactory;

    DefaultSessionProvider(GroupRoleSessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * The returned provider yields this single wrapper on every get(), while each create call on
     * it still builds a new cache.
     */
    public static Provider<GroupRoleCacheFactory> create(GroupRoleSessionFactory sessionFactory) {
        return InstanceFactory.create(new DefaultSessionProvider(sessionFactory));
    }

    @Override
    public GroupRoleCacheImpl create(m0_2 scope, long groupId) {
        return sessionFactory.createSession(scope, groupId);
    }
}
