/*
 * Stores providers for a ViewModelProvider.Factory, a StageSessionOwner and a
 * SoundEffectsViewModel. It also offers static helpers that each write one resolved value straight
 * into the matching field of a SoundConfigurationFragment. The helpers are static and take the
 * value to write, so they need no instance of this class.
 */
package com.norverex.android.gui.dj;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.chat.audiostage.StageSessionOwner;

import javax.inject.Provider;

public final class SoundConfigurationFragmentMembersInjector {
  private final Provider viewModelFactoryProvider;

  private final Provider audioStageProvider;

  private final Provider repositoryProvider;

  public SoundConfigurationFragmentMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<StageSessionOwner> audioStageProvider,
      Provider<SoundEffectsViewModel> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.audioStageProvider = audioStageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static void injectViewModelFactory(SoundConfigurationFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Despite the method name, it writes the fragment's sharedSoundConfigManager field.
   */
  public static void injectRepository(SoundConfigurationFragment instance,
      SoundEffectsViewModel sharedSoundConfigManager) {
    instance.sharedSoundConfigManager = sharedSoundConfigManager;
  }

  /**
   * Writes the given StageSessionOwner into the fragment's audioStage field.
   */
  public static void injectAudioStage(SoundConfigurationFragment instance,
      StageSessionOwner audioStage) {
    instance.audioStage = audioStage;
  }
}
