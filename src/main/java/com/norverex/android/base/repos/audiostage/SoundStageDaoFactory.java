/*
 * Dagger factory that builds one SoundConfigurationRepoImpl per get() call from the SoundDatabase
 * its single provider returns.
 */
package com.norverex.android.base.repos.audiostage;

import com.norverex.android.base.sounds.SoundDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SoundStageDaoFactory implements Factory<SoundConfigurationRepoImpl> {
  private final Provider databaseProvider;

  public SoundStageDaoFactory(Provider<SoundDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static SoundStageDaoFactory create(Provider databaseProvider) {
    return new SoundStageDaoFactory(databaseProvider);
  }

  public static SoundConfigurationRepoImpl newInstance(SoundDatabase database) {
    return new SoundConfigurationRepoImpl(database);
  }

  @Override
  public SoundConfigurationRepoImpl get() {
    // The raw provider is cast here, so a provider bound to another type fails on this call.
    return newInstance((SoundDatabase) databaseProvider.get());
  }
}
