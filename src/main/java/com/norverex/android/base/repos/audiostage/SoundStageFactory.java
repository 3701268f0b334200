/*
 * Dagger factory that builds one SoundEffectsRepoImpl per get() call from the SoundDatabase its
 * single provider returns.
 */
package com.norverex.android.base.repos.audiostage;

import com.norverex.android.base.sounds.SoundDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SoundStageFactory implements Factory<SoundEffectsRepoImpl> {
  private final Provider databaseProvider;

  public SoundStageFactory(Provider<SoundDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static SoundStageFactory create(Provider databaseProvider) {
    return new SoundStageFactory(databaseProvider);
  }

  public static SoundEffectsRepoImpl newInstance(SoundDatabase database) {
    return new SoundEffectsRepoImpl(database);
  }

  @Override
  public SoundEffectsRepoImpl get() {
    // The raw provider is cast here, so a provider bound to another type fails on this call.
    return newInstance((SoundDatabase) databaseProvider.get());
  }
}
