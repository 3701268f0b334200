/*
 * Dagger factory with no provider fields. get() just calls the static provideCoreSources, which
 * asks the module for a VenueThemeApi and throws NullPointerException if the module returns null.
 */
package com.norverex.android.di;

import com.norverex.core.sources.VenueThemeApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies VenueThemeApi from ApplicationModule.provideSourcesApi, which takes no arguments. Nothing
 * is cached here.
 */
public final class CoreSourcesFactory implements Factory<VenueThemeApi> {
  private final ApplicationModule module;

  public CoreSourcesFactory(ApplicationModule module) {
    this.module = module;
  }

  public static CoreSourcesFactory create(ApplicationModule module) {
    return new CoreSourcesFactory(module);
  }

  public static VenueThemeApi provideCoreSources(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSourcesApi());
  }

  @Override
  public VenueThemeApi get() {
    return provideCoreSources(module);
  }
}
