/*
 * Supplies DeckBarVolumeImpl to Dagger by taking an android.os.Vibrator from its one provider on
 * each get() and passing it through newInstance to the constructor, so every call returns a new
 * object.
 */
package com.norverex.android.deck;

import android.os.Vibrator;

import dagger.internal.Factory;

public final class VibratorDeckFactory implements Factory<DeckBarVolumeImpl> {
  private final javax.inject.Provider<Vibrator> vibratorProvider;

  public VibratorDeckFactory(javax.inject.Provider<Vibrator> vibratorProvider) {
    this.vibratorProvider = vibratorProvider;
  }

  public static VibratorDeckFactory create(javax.inject.Provider<Vibrator> vibratorProvider) {
    return new VibratorDeckFactory(vibratorProvider);
  }

  public static DeckBarVolumeImpl newInstance(Vibrator vibrator) {
    return new DeckBarVolumeImpl(vibrator);
  }

  @Override
  public DeckBarVolumeImpl get() {
    return newInstance(vibratorProvider.get());
  }
}
