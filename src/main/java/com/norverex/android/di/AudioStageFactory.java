/*
 * Dagger factory that turns a DefaultAudioStageProvider into the AudioStageProvider binding by
 * passing it through the module's provideAudioStageTheme on every get().
 */
package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.AudioStageProvider;
import com.norverex.android.gui.chat.audiostage.DefaultAudioStageProvider;

public final class AudioStageFactory implements dagger.internal.Factory<AudioStageProvider> {
  private final com.norverex.android.di.AppModule2 module;

  private final javax.inject.Provider<DefaultAudioStageProvider> providerProvider;

  public AudioStageFactory(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<DefaultAudioStageProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  public static AudioStageFactory create(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<DefaultAudioStageProvider> providerProvider) {
    return new AudioStageFactory(module, providerProvider);
  }

  public static AudioStageProvider provideAudioStage(com.norverex.android.di.AppModule2 instance,
      DefaultAudioStageProvider provider) {
    // checkNotNullFromProvides throws if provideAudioStageTheme returns null, so callers never
    // receive a null AudioStageProvider.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAudioStageTheme(provider));
  }

  @Override
  public AudioStageProvider get() {
    // No caching: each call fetches a DefaultAudioStageProvider and runs the module method again.
    return provideAudioStage(module, providerProvider.get());
  }
}
