package com.norverex.android.gui.chat.audiostage;


import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the stage's reservation-expiry detector: each get() builds a new one.
 */
public final class StageTimerFactory implements Factory<DetectReservationExpirationInteractor> {
  public StageTimerFactory() {
  }

  public static StageTimerFactory create() {
    return new StageTimerFactory();
  }

  @Override
  public DetectReservationExpirationInteractor get() {
    return new DetectReservationExpirationInteractor();
  }
}
