/*
 * A Dagger Factory that builds SoundPickerViewModelImpl from three providers: the Application,
 * StageAudioPreferences and a SoundEffectsSource. get resolves each provider on every call and
 * passes the values to newInstance, which calls the constructor in that same order. create only
 * wraps the constructor.
 */
package com.norverex.android.gui.dj;

import android.app.Application;

import com.norverex.android.base.repos.audiostage.SoundEffectsSource;
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioStagePreferencesFactory implements Factory<SoundPickerViewModelImpl> {
  private final Provider applicationProvider;

  private final Provider preferencesProvider;

  private final Provider repositoryProvider;

  public AudioStagePreferencesFactory(Provider<Application> applicationProvider,
      Provider<StageAudioPreferences> preferencesProvider,
      Provider<SoundEffectsSource> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AudioStagePreferencesFactory create(Provider applicationProvider,
      Provider preferencesProvider,
      Provider repositoryProvider) {
    return new AudioStagePreferencesFactory(applicationProvider, preferencesProvider, repositoryProvider);
  }

  public static SoundPickerViewModelImpl newInstance(Application application,
      StageAudioPreferences preferences, SoundEffectsSource repository) {
    return new SoundPickerViewModelImpl(application, preferences, repository);
  }

  @Override
  public SoundPickerViewModelImpl get() {
    // The raw provider fields make these casts the place where a provider of the wrong type would
    // fail, with a ClassCastException, on each call.
    return newInstance((Application) applicationProvider.get(), (StageAudioPreferences) preferencesProvider.get(), (SoundEffectsSource) repositoryProvider.get());
  }
}
