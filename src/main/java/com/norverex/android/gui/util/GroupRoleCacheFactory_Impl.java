package com.norverex.android.gui.util;

import kotlinx.coroutines.CoroutineScope;

/**
 * The assisted factory of the profile cache: hands the scope and the tick the caller gives, with
 * the injected sources of {@link ObjectFactory}, to a new {@link ContactableCacheImpl}.
 */
public final class GroupRoleCacheFactory_Impl implements GroupRoleCacheFactory {
  private final ObjectFactory delegateFactory;

  public GroupRoleCacheFactory_Impl(ObjectFactory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProfileCache create(CoroutineScope scope, long invalidateTickMillis) {
    return delegateFactory.get(scope, invalidateTickMillis);
  }
}
