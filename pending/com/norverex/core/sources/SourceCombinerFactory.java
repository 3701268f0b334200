package com.norverex.core.sources;

import store.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() resolves both providers again and returns a new SourceCombiner.
 */
public final class SourceCombinerFactory implements Factory<SourceCombiner> {
  private final Provider<VenueThemeApi> sourceProvider;

  private final Provider<SettingsStore> settingsProvider;

  public SourceCombinerFactory(Provider<VenueThemeApi> sourceProvider,
      Provider<SettingsStore> settingsProvider) {
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SourceCombiner get() {
    return newInstance(sourceProvider.get(), settingsProvider.get());
  }

  public static SourceCombinerFactory create(Provider<VenueThemeApi> sourceProvider,
      Provider<SettingsStore> settingsProvider) {
    return new SourceCombinerFactory(sourceProvider, settingsProvider);
  }

  /**
   * Builds directly from ready dependencies. Argument order matches the SourceCombiner
   * constructor.
   */
  public static SourceCombiner newInstance(VenueThemeApi source, SettingsStore settings) {
    return new SourceCombiner(source, settings);
  }
}
