package com.norverex.android.base.repos.audiostage;

import com.norverex.android.base.sounds.TracksDatabase;
import com.norverex.android.base.util.CoroutineScopeProvider;

import kotlinx.coroutines.i0_2;

import dagger.internal.Factory;
import inject.Provider;

public final class AudioStageRepositoryFactory implements Factory<DjDeckTrackPickerRepoImpl> {
  private final Provider databaseProvider;

  private final Provider dispatcherProvider;

  private final Provider scopeProvider;

  public AudioStageRepositoryFactory(Provider<TracksDatabase> databaseProvider, Provider<CoroutineScopeProvider> dispatcherProvider, Provider<i0_2> scopeProvider) {
    this.databaseProvider = databaseProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.scopeProvider = scopeProvider;
  }

  public static AudioStageRepositoryFactory create(Provider databaseProvider,
      Provider dispatcherProvider,
      Provider scopeProvider) {
    return new AudioStageRepositoryFactory(databaseProvider, dispatcherProvider, scopeProvider);
  }

  public static DjDeckTrackPickerRepoImpl newInstance(TracksDatabase database,
      CoroutineScopeProvider dispatcher, i0_2 scope) {
    return new DjDeckTrackPickerRepoImpl(database, dispatcher, scope);
  }

  @Override
  public DjDeckTrackPickerRepoImpl get() {
    // Arguments follow the constructor order: database, then the CoroutineScopeProvider, then the
    // i0_2 value. Swapped providers fail at these casts.
    return newInstance((TracksDatabase) databaseProvider.get(), (CoroutineScopeProvider) dispatcherProvider.get(), (i0_2) scopeProvider.get());
  }
}
