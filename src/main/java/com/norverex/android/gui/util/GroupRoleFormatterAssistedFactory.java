package com.norverex.android.gui.util;

import dagger.internal.InstanceFactory;

/**
 * The graph's ExpiringCacheFactory: the group role session factory, which makes each cache itself.
 */
public final class GroupRoleFormatterAssistedFactory {
  public static dagger.internal.Provider<ExpiringCacheFactory> createFactoryProvider(GroupRoleSessionFactory delegateFactory) {
    return InstanceFactory.<ExpiringCacheFactory>create(delegateFactory);
  }
}
