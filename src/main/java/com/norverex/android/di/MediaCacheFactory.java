package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the exoplayer cache type CacheEvictor from AppModule2 alone. Each get() calls provideMediaCache
 * again, and nothing is kept here.
 */
public final class MediaCacheFactory implements Factory<com.google.android.exoplayer2.upstream.cache.CacheEvictor> {
  private final AppModule2 appModule;

  public MediaCacheFactory(AppModule2 appModule) {
    this.appModule = appModule;
  }

  public static MediaCacheFactory create(AppModule2 appModule) {
    return new MediaCacheFactory(appModule);
  }

  public static com.google.android.exoplayer2.upstream.cache.CacheEvictor provideMediaCache(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaEvictor());
  }

  @Override
  public com.google.android.exoplayer2.upstream.cache.CacheEvictor get() {
    return provideMediaCache(appModule);
  }
}
