/*
 * Single-dependency Dagger factory that wraps a LoadState provider.
 */
package com.norverex.core.repositories;

import venue.LoadState;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() asks configProvider again and returns a new VenueDescriptorCache.
 */
public final class ConfigRepositoryFactory implements Factory<VenueDescriptorCache> {
  private final Provider<LoadState> configProvider;

  public ConfigRepositoryFactory(Provider<LoadState> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public VenueDescriptorCache get() {
    // LoadState is fetched lazily here, once per call.
    return newInstance(configProvider.get());
  }

  public static ConfigRepositoryFactory create(Provider<LoadState> configProvider) {
    return new ConfigRepositoryFactory(configProvider);
  }

  /**
   * Builds the cache directly from a LoadState the caller already holds, with no provider.
   */
  public static VenueDescriptorCache newInstance(LoadState config) {
    return new VenueDescriptorCache(config);
  }
}
