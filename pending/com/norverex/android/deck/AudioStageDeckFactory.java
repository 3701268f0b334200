package com.norverex.android.deck;

import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepo;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Builds DjDeckViewModelImpl against the DjDeckTrackPickerRepo type. DeckControllerFactory and
 * DeckManagerFactory instead require the Impl class, so here any binding of the plain type can be
 * supplied.
 */
public final class AudioStageDeckFactory implements Factory<DjDeckViewModelImpl> {
  private final q8.a_2<StageSessionOwner> audioStageProvider;

  private final q8.a_2<DjDeckTrackPickerRepo> audioStageRepoProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<InfoSheetCallbacks> settingsProvider;

  public AudioStageDeckFactory(
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<DjDeckTrackPickerRepo> audioStageRepoProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider) {
    this.audioStageProvider = audioStageProvider;
    this.audioStageRepoProvider = audioStageRepoProvider;
    this.scopeProvider = scopeProvider;
    this.settingsProvider = settingsProvider;
  }

  public static AudioStageDeckFactory create(
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<DjDeckTrackPickerRepo> audioStageRepoProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider) {
    return new AudioStageDeckFactory(audioStageProvider, audioStageRepoProvider, scopeProvider, settingsProvider);
  }

  /**
   * Arguments are positional: stage owner, repo, i0_2, callbacks. Each get() makes a new view
   * model.
   */
  public static DjDeckViewModelImpl newInstance(StageSessionOwner audioStage,
      DjDeckTrackPickerRepo audioStageControllerRepo, i0_2 dispatcher,
      InfoSheetCallbacks settings) {
    return new DjDeckViewModelImpl(audioStage, audioStageControllerRepo, dispatcher, settings);
  }

  @Override
  public DjDeckViewModelImpl get() {
    return newInstance(audioStageProvider.get(), audioStageRepoProvider.get(), scopeProvider.get(), settingsProvider.get());
  }
}
