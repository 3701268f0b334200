package com.norverex.core.sources;

import venue.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() resolves both providers again and returns a new VenueThemeSourceImpl.
 */
public final class SourceCombinerFactory implements Factory<VenueThemeSourceImpl> {
  private final Provider<VenueThemeApi> sourceProvider;

  private final Provider<SettingsStore> settingsProvider;

  public SourceCombinerFactory(Provider<VenueThemeApi> sourceProvider,
      Provider<SettingsStore> settingsProvider) {
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public VenueThemeSourceImpl get() {
    return newInstance(sourceProvider.get(), settingsProvider.get());
  }

  public static SourceCombinerFactory create(Provider<VenueThemeApi> sourceProvider,
      Provider<SettingsStore> settingsProvider) {
    return new SourceCombinerFactory(sourceProvider, settingsProvider);
  }

  /**
   * Builds directly from ready dependencies. Argument order matches the VenueThemeSourceImpl
   * constructor.
   */
  public static VenueThemeSourceImpl newInstance(VenueThemeApi source, SettingsStore settings) {
    return new VenueThemeSourceImpl(source, settings);
  }
}
