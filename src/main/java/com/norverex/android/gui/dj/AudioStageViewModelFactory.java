/*
 * A Dagger Factory that builds SharedSoundConfigManagerImpl from six providers: the Application,
 * StageAudioPreferences, two concrete audio stage repositories, a ProfileStateSource and a
 * CoroutineDispatcher. The constructor and create only store the providers. get asks each provider
 * for a value on every call and passes the values to newInstance, which forwards them to the
 * constructor in the same order.
 */
package com.norverex.android.gui.dj;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.repos.audiostage.SoundConfigurationRepoImpl;
import com.norverex.android.base.repos.audiostage.SoundEffectsRepoImpl;
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class AudioStageViewModelFactory implements Factory<SharedSoundConfigManagerImpl> {
  private final Provider applicationProvider;

  private final Provider preferencesProvider;

  private final Provider audioStageRepoProvider;

  private final Provider audioStageDataProvider;

  private final Provider profileManagerProvider;

  private final Provider scopeProvider;

  /**
   * audioStageRepoProvider gives SoundConfigurationRepoImpl and audioStageDataProvider gives
   * SoundEffectsRepoImpl, both concrete classes. scopeProvider gives a CoroutineDispatcher, not a
   * scope. Swapping the two repository providers is caught only by the casts in get.
   */
  public AudioStageViewModelFactory(Provider<Application> applicationProvider,
      Provider<StageAudioPreferences> preferencesProvider,
      Provider<SoundConfigurationRepoImpl> audioStageRepoProvider,
      Provider<SoundEffectsRepoImpl> audioStageDataProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<CoroutineDispatcher> scopeProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.audioStageRepoProvider = audioStageRepoProvider;
    this.audioStageDataProvider = audioStageDataProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static AudioStageViewModelFactory create(Provider applicationProvider,
      Provider preferencesProvider,
      Provider audioStageRepoProvider,
      Provider audioStageDataProvider,
      Provider profileManagerProvider,
      Provider scopeProvider) {
    return new AudioStageViewModelFactory(applicationProvider, preferencesProvider, audioStageRepoProvider, audioStageDataProvider, profileManagerProvider, scopeProvider);
  }

  /**
   * For callers that already hold the six values. The parameter order matches the
   * SharedSoundConfigManagerImpl constructor, so reordering here means changing both.
   */
  public static SharedSoundConfigManagerImpl newInstance(Application application,
      StageAudioPreferences preferences, SoundConfigurationRepoImpl audioStageRepo,
      SoundEffectsRepoImpl audioStageData, ProfileStateSource profileManager,
      CoroutineDispatcher scope) {
    return new SharedSoundConfigManagerImpl(application, preferences, audioStageRepo, audioStageData, profileManager, scope);
  }

  @Override
  public SharedSoundConfigManagerImpl get() {
    // Builds a new manager on every call, so each caller gets its own instance unless this
    // factory's result is cached further up.
    return newInstance((Application) applicationProvider.get(), (StageAudioPreferences) preferencesProvider.get(), (SoundConfigurationRepoImpl) audioStageRepoProvider.get(), (SoundEffectsRepoImpl) audioStageDataProvider.get(), (ProfileStateSource) profileManagerProvider.get(), (CoroutineDispatcher) scopeProvider.get());
  }
}
