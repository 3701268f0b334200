/*
 * Dagger factory for a kotlinx.coroutines.CoroutineDispatcher whose every get() returns whatever
 * the module's provideMainDispatcher gives, after a null check.
 */
package com.norverex.android.di;

/**
 * Supplies kotlinx.coroutines.CoroutineDispatcher through provideMainDispatcher. It takes no other dependencies
 * and caches nothing.
 */
public final class CoroutineDispatcherFactory implements dagger.internal.Factory<kotlinx.coroutines.CoroutineDispatcher> {
  private final com.norverex.android.di.AppModule2 module;

  public CoroutineDispatcherFactory(com.norverex.android.di.AppModule2 module) {
    this.module = module;
  }

  public static CoroutineDispatcherFactory create(com.norverex.android.di.AppModule2 module) {
    return new CoroutineDispatcherFactory(module);
  }

  /**
   * Returns the dispatcher from provideMainDispatcher; a null return throws through
   * checkNotNullFromProvides instead of reaching injection sites.
   */
  public static kotlinx.coroutines.CoroutineDispatcher provideCoroutineScope(com.norverex.android.di.AppModule2 instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMainDispatcher());
  }

  @Override
  public kotlinx.coroutines.CoroutineDispatcher get() {
    // Only the stored module is needed, so get() does no provider lookups.
    return provideCoroutineScope(module);
  }
}
