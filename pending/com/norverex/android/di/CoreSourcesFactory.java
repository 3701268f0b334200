package com.norverex.android.di;

import com.norverex.core.sources.VenueThemeApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies VenueThemeApi from StorageModule.provideSourcesApi, which takes no arguments. Nothing
 * is cached here.
 */
public final class CoreSourcesFactory implements Factory<VenueThemeApi> {
  private final StorageModule module;

  public CoreSourcesFactory(StorageModule module) {
    this.module = module;
  }

  public static CoreSourcesFactory create(StorageModule module) {
    return new CoreSourcesFactory(module);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static VenueThemeApi provideCoreSources(StorageModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSourcesApi());
  }

  @Override
  public VenueThemeApi get() {
    return provideCoreSources(module);
  }
}
