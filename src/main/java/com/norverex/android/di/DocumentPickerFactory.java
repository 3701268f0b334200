/*
 * Supplies DefaultAchievementPreferencesFactory to the dependency graph from a Context provider.
 * The constructor and create() only store the provider, so no context is fetched until get() runs.
 */
package com.norverex.android.di;

import android.content.Context;
import app.achievements.DefaultAchievementPreferencesFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DefaultAchievementPreferencesFactory over the context on every get(); nothing is cached here.
 */
public final class DocumentPickerFactory implements Factory<DefaultAchievementPreferencesFactory> {
  /**
   * Queried once per get(); the provider's own scope decides whether every object gets the same
   * Context.
   */
  private final Provider<Context> contextProvider;

  public DocumentPickerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DocumentPickerFactory create(Provider<Context> contextProvider) {
    return new DocumentPickerFactory(contextProvider);
  }

  @Override
  public DefaultAchievementPreferencesFactory get() {
    return new DefaultAchievementPreferencesFactory(contextProvider.get());
  }
}
