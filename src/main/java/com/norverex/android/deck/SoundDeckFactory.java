/*
 * Provides ModuleOrderRepo to Dagger from a ProfileStateSource and a SoundDatabase. create() and
 * the constructor keep the two providers. Each get() resolves both, profiles first, and
 * newInstance passes them to the ModuleOrderRepo constructor, so every call returns a new repo.
 */
package com.norverex.android.deck;

import com.norverex.android.base.sounds.SoundDatabase;
import com.norverex.android.base.profiles.ProfileStateSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SoundDeckFactory implements Factory<ModuleOrderRepo> {
  private final Provider<ProfileStateSource> profilesProvider;

  private final Provider<SoundDatabase> soundDatabaseProvider;

  public SoundDeckFactory(Provider<ProfileStateSource> profilesProvider,
      Provider<SoundDatabase> soundDatabaseProvider) {
    this.profilesProvider = profilesProvider;
    this.soundDatabaseProvider = soundDatabaseProvider;
  }

  public static SoundDeckFactory create(Provider<ProfileStateSource> profilesProvider,
      Provider<SoundDatabase> soundDatabaseProvider) {
    return new SoundDeckFactory(profilesProvider, soundDatabaseProvider);
  }

  public static ModuleOrderRepo newInstance(ProfileStateSource profiles,
      SoundDatabase soundDatabase) {
    return new ModuleOrderRepo(profiles, soundDatabase);
  }

  @Override
  public ModuleOrderRepo get() {
    // The argument order must stay profiles, then database, to match the constructor.
    return newInstance(profilesProvider.get(), soundDatabaseProvider.get());
  }
}
