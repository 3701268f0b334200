/*
 * Provides AudioWrapper instances for dependency injection by calling the module's
 * createAudioWrapper with the application taken from its provider.
 */
package org.bradarex.apprtc;

import com.norverex.android.NorverexApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the AudioWrapper from AudioWrapperFactory.createAudioWrapper; each get() makes a new
 * wrapper over the application.
 */
public final class AudioWrapperFactory_CreateAudioWrapperFactory implements Factory<AudioWrapper> {
  private final AudioWrapperFactory module;

  /**
   * The provider is resolved on every get(), so the application is fetched each time rather than
   * held in this class.
   */
  private final Provider<NorverexApplication> applicationProvider;

  public AudioWrapperFactory_CreateAudioWrapperFactory(AudioWrapperFactory module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * The static counterpart of the constructor; it only wraps the arguments.
   */
  public static AudioWrapperFactory_CreateAudioWrapperFactory create(AudioWrapperFactory module,
      Provider<NorverexApplication> applicationProvider) {
    return new AudioWrapperFactory_CreateAudioWrapperFactory(module, applicationProvider);
  }

  @Override
  public AudioWrapper get() {
    // checkNotNullFromProvides throws if createAudioWrapper returns null, so a consumer never
    // receives null.
    return Preconditions.checkNotNullFromProvides(module.createAudioWrapper(applicationProvider.get()));
  }
}
