/*
 * Supplies SoundsRowViewModelImpl to Dagger from seven providers. The stage session owner and its
 * internal interface, info sheet callbacks, the volume controller and a CoroutineDispatcher come
 * from the shared graph. A SoundEffectsViewModel is also injected as a dependency of this view
 * model. create() and the constructor only store the providers. Each get() resolves all seven and
 * passes them through newInstance to the SoundsRowViewModelImpl constructor.
 */
package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.gui.dj.SoundEffectsViewModel;
import com.norverex.android.ui.deck.VolumeController;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeckPlayerFactory implements Factory<SoundsRowViewModelImpl> {
  private final javax.inject.Provider<NorverexApplication> applicationProvider;

  private final javax.inject.Provider<StageSessionOwner> audioStageProvider;

  /**
   * The CoroutineDispatcher, taken third here, while DeckControllerFactory and DeckManagerFactory
   * take it last.
   */
  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  private final javax.inject.Provider<InfoSheetCallbacks> settingsProvider;

  /**
   * The VolumeController source, passed fifth under the parameter name ui.
   */
  private final javax.inject.Provider<VolumeController> deckUiProvider;

  private final javax.inject.Provider<AudioStageInternal> audioStageControllerProvider;

  /**
   * Supplies a SoundEffectsViewModel, so each SoundsRowViewModelImpl holds whatever instance this
   * provider returns on that get() call. Whether that instance is shared depends on its binding.
   */
  private final javax.inject.Provider<SoundEffectsViewModel> djProvider;

  public DeckPlayerFactory(
      javax.inject.Provider<NorverexApplication> applicationProvider,
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider,
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<SoundEffectsViewModel> djProvider) {
    // Only stores the providers; no value is requested until get().
    this.applicationProvider = applicationProvider;
    this.audioStageProvider = audioStageProvider;
    this.scopeProvider = scopeProvider;
    this.settingsProvider = settingsProvider;
    this.deckUiProvider = deckUiProvider;
    this.audioStageControllerProvider = audioStageControllerProvider;
    this.djProvider = djProvider;
  }

  public static DeckPlayerFactory create(
      javax.inject.Provider<NorverexApplication> applicationProvider,
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider,
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<SoundEffectsViewModel> djProvider) {
    return new DeckPlayerFactory(applicationProvider, audioStageProvider, scopeProvider, settingsProvider, deckUiProvider, audioStageControllerProvider, djProvider);
  }

  /**
   * The parameter order is fixed: application, stage owner, CoroutineDispatcher, callbacks, volume controller,
   * stage internal, then sound effects. All seven types differ, so a reorder is a compile error,
   * not a silent swap.
   */
  public static SoundsRowViewModelImpl newInstance(NorverexApplication app,
      StageSessionOwner audioStage, CoroutineDispatcher dispatcher,
      InfoSheetCallbacks settings, VolumeController ui, AudioStageInternal controller,
      SoundEffectsViewModel dj) {
    return new SoundsRowViewModelImpl(app, audioStage, dispatcher, settings, ui, controller, dj);
  }

  @Override
  public SoundsRowViewModelImpl get() {
    // Seven provider reads in argument order; each call constructs a new SoundsRowViewModelImpl.
    return newInstance(applicationProvider.get(), audioStageProvider.get(), scopeProvider.get(), settingsProvider.get(), deckUiProvider.get(), audioStageControllerProvider.get(), djProvider.get());
  }
}
