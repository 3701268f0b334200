package com.norverex.android.di;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the pages data source factory from AppModule, using the application and an r_2 cache.
 * Nothing is kept between calls.
 */
public final class PagesRepositoryFactory implements Factory<com.norverex.android.gui.pages.SimpleCacheDataSourceFactory> {
  private final AppModule appModule;

  private final q8.a_2<NorverexApplication> applicationProvider;

  private final q8.a_2<com.google.android.exoplayer2.upstream.cache.r_2> cacheProvider;

  public PagesRepositoryFactory(AppModule appModule,
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<com.google.android.exoplayer2.upstream.cache.r_2> cacheProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
  }

  public static PagesRepositoryFactory create(AppModule appModule,
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<com.google.android.exoplayer2.upstream.cache.r_2> cacheProvider) {
    return new PagesRepositoryFactory(appModule, applicationProvider, cacheProvider);
  }

  public static com.norverex.android.gui.pages.SimpleCacheDataSourceFactory providePages(
      AppModule instance, NorverexApplication application,
      com.google.android.exoplayer2.upstream.cache.r_2 cache) {
    return Preconditions.f(instance.providePages(application, cache));
  }

  @Override
  public com.norverex.android.gui.pages.SimpleCacheDataSourceFactory get() {
    // The application provider is resolved before the cache provider, matching the parameter order
    // of providePages.
    return providePages(appModule, applicationProvider.get(), cacheProvider.get());
  }
}
