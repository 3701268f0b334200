/*
 * Builds StageAudioPreferencesImpl objects from one StageDataStore provider: get() takes a
 * datastore from the provider and passes it to newInstance, which constructs the object.
 */
package com.norverex.android.gui.chat.audiostage.preferences;

import com.norverex.android.datastore.StageDataStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AudioPreferencesFactory implements Factory<StageAudioPreferencesImpl> {
  private final Provider<StageDataStore> datastoreProvider;

  public AudioPreferencesFactory(Provider<StageDataStore> datastoreProvider) {
    this.datastoreProvider = datastoreProvider;
  }

  public static AudioPreferencesFactory create(Provider<StageDataStore> datastoreProvider) {
    return new AudioPreferencesFactory(datastoreProvider);
  }

  public static StageAudioPreferencesImpl newInstance(StageDataStore datastore) {
    return new StageAudioPreferencesImpl(datastore);
  }

  @Override
  public StageAudioPreferencesImpl get() {
    // A new StageAudioPreferencesImpl is made on every call, even if the provider returns the same
    // datastore each time.
    return newInstance(datastoreProvider.get());
  }
}
