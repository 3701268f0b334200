package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * The field named soundDeckProvider supplies a ModuleOrderRepo, the type SoundDeckFactory builds.
 * A new DeckControlsViewModelImpl comes out of each get().
 */
public final class DeckSourceFactory implements Factory<DeckControlsViewModelImpl> {
  private final q8.a_2<ModuleOrderRepo> soundDeckProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<NorverexApplication> applicationProvider;

  public DeckSourceFactory(q8.a_2<ModuleOrderRepo> soundDeckProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<NorverexApplication> applicationProvider) {
    this.soundDeckProvider = soundDeckProvider;
    this.scopeProvider = scopeProvider;
    this.applicationProvider = applicationProvider;
  }

  public static DeckSourceFactory create(q8.a_2<ModuleOrderRepo> soundDeckProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<NorverexApplication> applicationProvider) {
    return new DeckSourceFactory(soundDeckProvider, scopeProvider, applicationProvider);
  }

  /**
   * The order is repo, i0_2, application. This differs from the stage factories, which take the
   * application first.
   */
  public static DeckControlsViewModelImpl newInstance(ModuleOrderRepo profileDeckRepo,
      i0_2 dispatcher, NorverexApplication application) {
    return new DeckControlsViewModelImpl(profileDeckRepo, dispatcher, application);
  }

  @Override
  public DeckControlsViewModelImpl get() {
    return newInstance(soundDeckProvider.get(), scopeProvider.get(), applicationProvider.get());
  }
}
