package com.norverex.android.gui.util;

import kotlinx.coroutines.m0_2;

public final class DelegatingFactory implements GroupRoleCacheFactory {
  private final ObjectFactory provider;

  DelegatingFactory(ObjectFactory provider) {
    this.provider = provider;
  }

  public static dagger.internal.i_2 create(ObjectFactory provider) {
    return dagger.internal.f_2.a(new DelegatingFactory(provider));
  }

  /**
   * Every call builds a new ContactableCacheImpl through ObjectFactory.get.
   */
  @Override
  public ContactableCacheImpl createCache(m0_2 coroutineScope, long groupId) {
    return provider.get(coroutineScope, groupId);
  }
}
