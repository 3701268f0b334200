package com.norverex.android.deck;

import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.ui.deck.VolumeController;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * MicRowViewModelImpl takes the volume controller first and the stage owner third. The sound-row
 * factory uses a different order, starting with the application and then the stage owner.
 */
public final class DeckSelectionFactory implements Factory<MicRowViewModelImpl> {
  private final q8.a_2<VolumeController> deckUiProvider;

  private final q8.a_2<AudioStageInternal> audioStageControllerProvider;

  private final q8.a_2<StageSessionOwner> audioStageProvider;

  private final q8.a_2<i0_2> scopeProvider;

  public DeckSelectionFactory(
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<i0_2> scopeProvider) {
    this.deckUiProvider = deckUiProvider;
    this.audioStageControllerProvider = audioStageControllerProvider;
    this.audioStageProvider = audioStageProvider;
    this.scopeProvider = scopeProvider;
  }

  public static DeckSelectionFactory create(
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<i0_2> scopeProvider) {
    return new DeckSelectionFactory(deckUiProvider, audioStageControllerProvider, audioStageProvider, scopeProvider);
  }

  /**
   * i0_2 is last. The types are all distinct, so a misordered call does not compile. A fresh view
   * model is made per get().
   */
  public static MicRowViewModelImpl newInstance(VolumeController deckUi,
      AudioStageInternal audioStageController, StageSessionOwner audioStage,
      i0_2 scope) {
    return new MicRowViewModelImpl(deckUi, audioStageController, audioStage, scope);
  }

  @Override
  public MicRowViewModelImpl get() {
    return newInstance(deckUiProvider.get(), audioStageControllerProvider.get(), audioStageProvider.get(), scopeProvider.get());
  }
}
