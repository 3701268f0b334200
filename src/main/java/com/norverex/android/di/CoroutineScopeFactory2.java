/*
 * Lets Dagger obtain a CoroutineDispatcher from AppModule2 with no other inputs. The static
 * provideCoroutineScope forwards to the module's provideUnconfinedDispatcher.
 */
package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the CoroutineDispatcher value from AppModule2. No result is stored, so each get() calls
 * provideCoroutineScope again.
 */
public final class CoroutineScopeFactory2 implements Factory<kotlinx.coroutines.CoroutineDispatcher> {
  private final AppModule2 appModule;

  public CoroutineScopeFactory2(AppModule2 appModule) {
    this.appModule = appModule;
  }

  public static CoroutineScopeFactory2 create(AppModule2 appModule) {
    return new CoroutineScopeFactory2(appModule);
  }

  public static kotlinx.coroutines.CoroutineDispatcher provideCoroutineScope(AppModule2 instance) {
    // Dagger's check turns a null from the module into a NullPointerException rather than a null
    // dispatcher handed to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideUnconfinedDispatcher());
  }

  @Override
  public kotlinx.coroutines.CoroutineDispatcher get() {
    return provideCoroutineScope(appModule);
  }
}
