/*
 * Supplies ContextServices from AppModule, not AppModule2, by passing the provided Context to its
 * provideKeyValueStore method. get() and the static provideContextServices share that single path,
 * and each get() makes a fresh module call.
 */
package com.norverex.android.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import deviceinfo.ContextServices;
import javax.inject.Provider;

public final class ContextServicesFactory implements Factory<ContextServices> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ContextServicesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContextServices get() {
    return provideContextServices(module, contextProvider.get());
  }

  public static ContextServicesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ContextServicesFactory(module, contextProvider);
  }

  public static ContextServices provideContextServices(AppModule instance, Context context) {
    // Throws NullPointerException when provideKeyValueStore returns null, so ContextServices
    // obtained here is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideKeyValueStore(context));
  }
}
