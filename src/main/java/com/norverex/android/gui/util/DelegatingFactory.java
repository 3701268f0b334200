/*
 * Adapts ObjectFactory to GroupRoleCacheFactory: createCache hands its scope and group id to
 * ObjectFactory.get, and create wraps a single adapter in a Dagger InstanceFactory that returns
 * it.
 */
package com.norverex.android.gui.util;

import kotlinx.coroutines.CoroutineScope;

public final class DelegatingFactory implements GroupRoleCacheFactory {
  private final ObjectFactory provider;

  DelegatingFactory(ObjectFactory provider) {
    this.provider = provider;
  }

  public static dagger.internal.Factory<GroupRoleCacheFactory> create(ObjectFactory provider) {
    return dagger.internal.InstanceFactory.create(new DelegatingFactory(provider));
  }

  @Override
  public ContactableCacheImpl createCache(CoroutineScope coroutineScope, long groupId) {
    return provider.get(coroutineScope, groupId);
  }
}
