/*
 * Builds DeckControlsViewModelImpl for Dagger from a ModuleOrderRepo, a CoroutineDispatcher and
 * the application. ModuleOrderRepo is the type that SoundDeckFactory produces. Each get() reads
 * the three providers once and passes the values to newInstance, which calls the view model
 * constructor.
 */
package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeckSourceFactory implements Factory<DeckControlsViewModelImpl> {
  /**
   * The ModuleOrderRepo source, under the name soundDeckProvider; newInstance receives it as
   * profileDeckRepo.
   */
  private final javax.inject.Provider<ModuleOrderRepo> soundDeckProvider;

  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  private final javax.inject.Provider<NorverexApplication> applicationProvider;

  public DeckSourceFactory(javax.inject.Provider<ModuleOrderRepo> soundDeckProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<NorverexApplication> applicationProvider) {
    this.soundDeckProvider = soundDeckProvider;
    this.scopeProvider = scopeProvider;
    this.applicationProvider = applicationProvider;
  }

  public static DeckSourceFactory create(javax.inject.Provider<ModuleOrderRepo> soundDeckProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<NorverexApplication> applicationProvider) {
    return new DeckSourceFactory(soundDeckProvider, scopeProvider, applicationProvider);
  }

  /**
   * The order is repo, CoroutineDispatcher, application. This differs from the stage factories, which take the
   * application first.
   */
  public static DeckControlsViewModelImpl newInstance(ModuleOrderRepo profileDeckRepo,
      CoroutineDispatcher dispatcher, NorverexApplication application) {
    return new DeckControlsViewModelImpl(profileDeckRepo, dispatcher, application);
  }

  @Override
  public DeckControlsViewModelImpl get() {
    // Each call constructs a new DeckControlsViewModelImpl.
    return newInstance(soundDeckProvider.get(), scopeProvider.get(), applicationProvider.get());
  }
}
