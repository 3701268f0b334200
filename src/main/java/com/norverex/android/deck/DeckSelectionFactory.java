/*
 * Creates MicRowViewModelImpl for Dagger from four providers: the volume controller, the stage
 * internal interface, the stage session owner and a CoroutineDispatcher. create() and the
 * constructor keep the providers. get() reads each provider once and forwards the values through
 * newInstance to the view model constructor. Unlike most deck factories here, it takes neither the
 * application nor InfoSheetCallbacks.
 */
package com.norverex.android.deck;

import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.ui.deck.VolumeController;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeckSelectionFactory implements Factory<MicRowViewModelImpl> {
  private final javax.inject.Provider<VolumeController> deckUiProvider;

  /**
   * The AudioStageInternal source, passed second; the StageSessionOwner is a separate provider,
   * passed third.
   */
  private final javax.inject.Provider<AudioStageInternal> audioStageControllerProvider;

  private final javax.inject.Provider<StageSessionOwner> audioStageProvider;

  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  public DeckSelectionFactory(
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider) {
    // Providers are stored unchecked, and none is called until get().
    this.deckUiProvider = deckUiProvider;
    this.audioStageControllerProvider = audioStageControllerProvider;
    this.audioStageProvider = audioStageProvider;
    this.scopeProvider = scopeProvider;
  }

  public static DeckSelectionFactory create(
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider) {
    return new DeckSelectionFactory(deckUiProvider, audioStageControllerProvider, audioStageProvider, scopeProvider);
  }

  /**
   * CoroutineDispatcher is last. The types are all distinct, so a misordered call does not compile. A fresh view
   * model is made per get().
   */
  public static MicRowViewModelImpl newInstance(VolumeController deckUi,
      AudioStageInternal audioStageController, StageSessionOwner audioStage,
      CoroutineDispatcher scope) {
    return new MicRowViewModelImpl(deckUi, audioStageController, audioStage, scope);
  }

  @Override
  public MicRowViewModelImpl get() {
    // Provider reads run left to right in the constructor's order.
    return newInstance(deckUiProvider.get(), audioStageControllerProvider.get(), audioStageProvider.get(), scopeProvider.get());
  }
}
