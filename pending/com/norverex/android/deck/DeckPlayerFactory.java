package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.gui.dj.SoundEffectsViewModel;
import com.norverex.android.ui.deck.VolumeController;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Builds a SoundsRowViewModelImpl from seven dependencies. Every get() creates a new view model
 * and resolves each provider again, so nothing is carried over between instances by this class.
 */
public final class DeckPlayerFactory implements Factory<SoundsRowViewModelImpl> {
  private final q8.a_2<NorverexApplication> applicationProvider;

  private final q8.a_2<StageSessionOwner> audioStageProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<InfoSheetCallbacks> settingsProvider;

  private final q8.a_2<VolumeController> deckUiProvider;

  private final q8.a_2<AudioStageInternal> audioStageControllerProvider;

  private final q8.a_2<SoundEffectsViewModel> djProvider;

  public DeckPlayerFactory(
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider,
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<SoundEffectsViewModel> djProvider) {
    this.applicationProvider = applicationProvider;
    this.audioStageProvider = audioStageProvider;
    this.scopeProvider = scopeProvider;
    this.settingsProvider = settingsProvider;
    this.deckUiProvider = deckUiProvider;
    this.audioStageControllerProvider = audioStageControllerProvider;
    this.djProvider = djProvider;
  }

  public static DeckPlayerFactory create(
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider,
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<SoundEffectsViewModel> djProvider) {
    return new DeckPlayerFactory(applicationProvider, audioStageProvider, scopeProvider, settingsProvider, deckUiProvider, audioStageControllerProvider, djProvider);
  }

  /**
   * The parameter order is fixed: application, stage owner, i0_2, callbacks, volume controller,
   * stage internal, then sound effects. All seven types differ, so a reorder is a compile error,
   * not a silent swap.
   */
  public static SoundsRowViewModelImpl newInstance(NorverexApplication app,
      StageSessionOwner audioStage, i0_2 dispatcher,
      InfoSheetCallbacks settings, VolumeController ui, AudioStageInternal controller,
      SoundEffectsViewModel dj) {
    return new SoundsRowViewModelImpl(app, audioStage, dispatcher, settings, ui, controller, dj);
  }

  /**
   * Providers are read left to right in the same order as the newInstance parameters.
   */
  @Override
  public SoundsRowViewModelImpl get() {
    return newInstance(applicationProvider.get(), audioStageProvider.get(), scopeProvider.get(), settingsProvider.get(), deckUiProvider.get(), audioStageControllerProvider.get(), djProvider.get());
  }
}
