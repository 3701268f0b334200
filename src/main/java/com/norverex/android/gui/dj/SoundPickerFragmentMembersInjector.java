/*
 * Stores providers for a ViewModelProvider.Factory, a StageSessionOwner and a
 * SoundEffectsViewModel. Its static helpers write resolved values into a SoundPickerFragment. The
 * target field names differ from the helper names: mViewModelFactory, sharedSoundConfigManager and
 * stageSessionOwner.
 */
package com.norverex.android.gui.dj;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.chat.audiostage.StageSessionOwner;

import javax.inject.Provider;

public final class SoundPickerFragmentMembersInjector {
  private final Provider viewModelFactoryProvider;

  private final Provider audioStageProvider;

  private final Provider repositoryProvider;

  public SoundPickerFragmentMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<StageSessionOwner> audioStageProvider,
      Provider<SoundEffectsViewModel> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.audioStageProvider = audioStageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static void injectViewModelFactory(SoundPickerFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * Despite the method name, it writes the fragment's sharedSoundConfigManager field.
   */
  public static void injectRepository(SoundPickerFragment instance,
      SoundEffectsViewModel sharedSoundConfigManager) {
    instance.sharedSoundConfigManager = sharedSoundConfigManager;
  }

  /**
   * Writes the given StageSessionOwner into stageSessionOwner, not into a field named audioStage.
   */
  public static void injectAudioStage(SoundPickerFragment instance, StageSessionOwner audioStage) {
    instance.stageSessionOwner = audioStage;
  }
}
