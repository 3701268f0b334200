package com.norverex.android.gui.util.audio;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AudioFocusHelper over the given context on every get(); nothing is cached here.
 */
public final class AudioPlayerFactory implements Factory<AudioFocusHelper> {
  private final Provider<Context> contextProvider;

  public AudioPlayerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AudioPlayerFactory create(Provider<Context> contextProvider) {
    return new AudioPlayerFactory(contextProvider);
  }

  @Override
  public AudioFocusHelper get() {
    return new AudioFocusHelper(contextProvider.get());
  }
}
