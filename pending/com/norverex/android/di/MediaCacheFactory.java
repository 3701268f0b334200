package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the exoplayer cache type d_2 from AppModule alone. Each get() calls provideMediaCache
 * again, and nothing is kept here.
 */
public final class MediaCacheFactory implements Factory<com.google.android.exoplayer2.upstream.cache.d_2> {
  private final AppModule appModule;

  public MediaCacheFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  public static MediaCacheFactory create(AppModule appModule) {
    return new MediaCacheFactory(appModule);
  }

  public static com.google.android.exoplayer2.upstream.cache.d_2 provideMediaCache(AppModule instance) {
    return Preconditions.f(instance.provideMediaCache());
  }

  @Override
  public com.google.android.exoplayer2.upstream.cache.d_2 get() {
    return provideMediaCache(appModule);
  }
}
