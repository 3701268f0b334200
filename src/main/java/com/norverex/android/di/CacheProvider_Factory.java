/*
 * Supplies the media SimpleCache by passing the application and a CacheEvictor, each fetched from
 * its provider, to AppModule2.provideMediaCache. get() resolves both providers on each call and
 * delegates to newInstance, which makes the module call and does the null check.
 */
package com.norverex.android.di;

import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.norverex.android.NorverexApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CacheProvider_Factory implements Factory<SimpleCache> {
  private final AppModule2 module;

  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<CacheEvictor> cacheProvider;

  public CacheProvider_Factory(AppModule2 module,
      Provider<NorverexApplication> applicationProvider, Provider<CacheEvictor> cacheProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public SimpleCache get() {
    // The application is fetched before the evictor, and both are fetched anew on every call.
    return newInstance(module, applicationProvider.get(), cacheProvider.get());
  }

  public static CacheProvider_Factory create(AppModule2 module,
      Provider applicationProvider, Provider cacheProvider) {
    return new CacheProvider_Factory(module, applicationProvider, cacheProvider);
  }

  public static SimpleCache newInstance(AppModule2 module, NorverexApplication application,
      CacheEvictor cache) {
    // A null return from provideMediaCache becomes a NullPointerException here instead of an
    // injected null cache.
    return Preconditions.checkNotNullFromProvides(module.provideMediaCache(application, cache));
  }
}
