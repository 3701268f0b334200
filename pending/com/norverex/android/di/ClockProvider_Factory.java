package com.norverex.android.di;

import dagger.internal.e_2;
import dagger.internal.h_2;
import java.time.Clock;

/**
 * No providers; every get() calls module.provideClock afresh, keeping nothing between calls.
 */
public final class ClockProvider_Factory implements e_2<Clock> {
  private final AppModule2 module;

  public ClockProvider_Factory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return newInstance(module);
  }

  public static ClockProvider_Factory create(AppModule2 module) {
    return new ClockProvider_Factory(module);
  }

  public static Clock newInstance(AppModule2 module) {
    return h_2.f(module.provideClock());
  }
}
