package com.norverex.core.repositories;

import store.LoadState;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() asks configProvider again and returns a new ConfigRepositoryImpl.
 */
public final class ConfigRepositoryFactory implements Factory<ConfigRepositoryImpl> {
  private final Provider<LoadState> configProvider;

  public ConfigRepositoryFactory(Provider<LoadState> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    return newInstance(configProvider.get());
  }

  public static ConfigRepositoryFactory create(Provider<LoadState> configProvider) {
    return new ConfigRepositoryFactory(configProvider);
  }

  /**
   * Builds directly from a ready LoadState, with no provider involved.
   */
  public static ConfigRepositoryImpl newInstance(LoadState config) {
    return new ConfigRepositoryImpl(config);
  }
}
