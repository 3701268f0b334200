package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the i0_2 value from AppModule. No result is stored, so each get() calls
 * provideCoroutineScope again.
 */
public final class CoroutineScopeFactory2 implements Factory<kotlinx.coroutines.i0_2> {
  private final AppModule appModule;

  public CoroutineScopeFactory2(AppModule appModule) {
    this.appModule = appModule;
  }

  public static CoroutineScopeFactory2 create(AppModule appModule) {
    return new CoroutineScopeFactory2(appModule);
  }

  public static kotlinx.coroutines.i0_2 provideCoroutineScope(AppModule instance) {
    return Preconditions.f(instance.provideCoroutineScope());
  }

  @Override
  public kotlinx.coroutines.i0_2 get() {
    return provideCoroutineScope(appModule);
  }
}
