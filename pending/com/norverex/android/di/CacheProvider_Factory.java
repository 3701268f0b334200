package com.norverex.android.di;

import com.google.android.exoplayer2.upstream.cache.d_2;
import com.google.android.exoplayer2.upstream.cache.r_2;
import com.norverex.android.NorverexApplication;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Passes the application and the cacheProvider value to module.provideMediaCache; each get() reads
 * both providers again and keeps nothing.
 */
public final class CacheProvider_Factory implements e_2<r_2> {
  private final AppModule2 module;

  private final q8.a_2<NorverexApplication> applicationProvider;

  private final q8.a_2<d_2> cacheProvider;

  public CacheProvider_Factory(AppModule2 module,
      q8.a_2<NorverexApplication> applicationProvider, q8.a_2<d_2> cacheProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public r_2 get() {
    return newInstance(module, applicationProvider.get(), cacheProvider.get());
  }

  /**
   * Raw provider parameters: a mismatched provider compiles here and fails only once get() hands
   * its value to newInstance.
   */
  public static CacheProvider_Factory create(AppModule2 module,
      q8.a_2 applicationProvider, q8.a_2 cacheProvider) {
    return new CacheProvider_Factory(module, applicationProvider, cacheProvider);
  }

  public static r_2 newInstance(AppModule2 module, NorverexApplication application,
      d_2 cache) {
    return h_2.f(module.provideMediaCache(application, cache));
  }
}
