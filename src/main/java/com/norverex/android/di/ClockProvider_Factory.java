/*
 * Supplies a java.time.Clock from AppModule2.provideClock, which takes no arguments, so this
 * factory depends on no providers.
 */
package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.time.Clock;

public final class ClockProvider_Factory implements Factory<Clock> {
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
    // Throws a NullPointerException if provideClock returns null.
    return Preconditions.checkNotNullFromProvides(module.provideClock());
  }
}
