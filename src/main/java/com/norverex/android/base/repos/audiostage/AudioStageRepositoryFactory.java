/*
 * Builds DjDeckTrackPickerRepoImpl objects for Dagger from a TracksDatabase, a
 * CoroutineScopeProvider and a CoroutineDispatcher. get() reads each provider once and passes the
 * values to newInstance in constructor order. create and newInstance are static paths to the same
 * constructor and object.
 */
package com.norverex.android.base.repos.audiostage;

import com.norverex.android.base.sounds.TracksDatabase;
import com.norverex.android.base.util.CoroutineScopeProvider;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AudioStageRepositoryFactory implements Factory<DjDeckTrackPickerRepoImpl> {
  private final Provider databaseProvider;

  private final Provider dispatcherProvider;

  private final Provider scopeProvider;

  /**
   * The field names do not follow the types: dispatcherProvider carries the CoroutineScopeProvider
   * and scopeProvider carries the CoroutineDispatcher, matching the constructor's second and third
   * parameters.
   */
  public AudioStageRepositoryFactory(Provider<TracksDatabase> databaseProvider, Provider<CoroutineScopeProvider> dispatcherProvider, Provider<CoroutineDispatcher> scopeProvider) {
    this.databaseProvider = databaseProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.scopeProvider = scopeProvider;
  }

  public static AudioStageRepositoryFactory create(Provider databaseProvider,
      Provider dispatcherProvider,
      Provider scopeProvider) {
    return new AudioStageRepositoryFactory(databaseProvider, dispatcherProvider, scopeProvider);
  }

  /**
   * Usable without providers. The parameter named dispatcher is the CoroutineScopeProvider and the
   * one named scope is the CoroutineDispatcher, in the order the repository constructor expects.
   */
  public static DjDeckTrackPickerRepoImpl newInstance(TracksDatabase database,
      CoroutineScopeProvider dispatcher, CoroutineDispatcher scope) {
    return new DjDeckTrackPickerRepoImpl(database, dispatcher, scope);
  }

  @Override
  public DjDeckTrackPickerRepoImpl get() {
    // Arguments follow the constructor order: database, then the CoroutineScopeProvider, then the
    // CoroutineDispatcher value. Swapped providers fail at these casts.
    return newInstance((TracksDatabase) databaseProvider.get(), (CoroutineScopeProvider) dispatcherProvider.get(), (CoroutineDispatcher) scopeProvider.get());
  }
}
