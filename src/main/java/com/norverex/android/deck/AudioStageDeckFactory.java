/*
 * Creates DjDeckViewModelImpl for Dagger from four providers: a StageSessionOwner, a
 * DjDeckTrackPickerRepo, a CoroutineDispatcher and InfoSheetCallbacks. The factory is made through
 * create() or its constructor, which only keep the providers. Later, get() reads each provider
 * once and passes the values to newInstance, which calls the view model constructor. The repo here
 * has the DjDeckTrackPickerRepo type, while DeckControllerFactory and DeckManagerFactory ask for
 * DjDeckTrackPickerRepoImpl.
 */
package com.norverex.android.deck;

import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepo;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AudioStageDeckFactory implements Factory<DjDeckViewModelImpl> {
  private final javax.inject.Provider<StageSessionOwner> audioStageProvider;

  private final javax.inject.Provider<DjDeckTrackPickerRepo> audioStageRepoProvider;

  /**
   * Despite the name, this supplies the CoroutineDispatcher, used as the third constructor
   * argument.
   */
  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  /**
   * Supplies the InfoSheetCallbacks, passed last under the parameter name settings.
   */
  private final javax.inject.Provider<InfoSheetCallbacks> settingsProvider;

  public AudioStageDeckFactory(
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<DjDeckTrackPickerRepo> audioStageRepoProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider) {
    this.audioStageProvider = audioStageProvider;
    this.audioStageRepoProvider = audioStageRepoProvider;
    this.scopeProvider = scopeProvider;
    this.settingsProvider = settingsProvider;
  }

  public static AudioStageDeckFactory create(
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<DjDeckTrackPickerRepo> audioStageRepoProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider) {
    return new AudioStageDeckFactory(audioStageProvider, audioStageRepoProvider, scopeProvider, settingsProvider);
  }

  /**
   * Arguments are positional: stage owner, repo, CoroutineDispatcher, callbacks. Each get() makes a new view
   * model.
   */
  public static DjDeckViewModelImpl newInstance(StageSessionOwner audioStage,
      DjDeckTrackPickerRepo audioStageControllerRepo, CoroutineDispatcher dispatcher,
      InfoSheetCallbacks settings) {
    return new DjDeckViewModelImpl(audioStage, audioStageControllerRepo, dispatcher, settings);
  }

  @Override
  public DjDeckViewModelImpl get() {
    // Provider reads happen left to right, in the same order the constructor expects.
    return newInstance(audioStageProvider.get(), audioStageRepoProvider.get(), scopeProvider.get(), settingsProvider.get());
  }
}
