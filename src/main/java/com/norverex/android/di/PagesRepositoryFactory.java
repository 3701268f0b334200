/*
 * get() fetches the application and then the cache from their providers and passes both, with the
 * module, to the static providePages, which calls AppModule2.provideSimplePagesController. The
 * constructor and create() only store references, so the cache provider is not asked until get()
 * runs.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the pages data source factory from AppModule2, using the application and an SimpleCache cache.
 * Nothing is kept between calls.
 */
public final class PagesRepositoryFactory implements Factory<com.norverex.android.gui.pages.SimpleCacheDataSourceFactory> {
  private final AppModule2 appModule;

  private final Provider<NorverexApplication> applicationProvider;

  /**
   * Whether each get() yields the same SimpleCache is up to this provider's binding, not this
   * class.
   */
  private final Provider<com.google.android.exoplayer2.upstream.cache.SimpleCache> cacheProvider;

  public PagesRepositoryFactory(AppModule2 appModule,
      Provider<NorverexApplication> applicationProvider,
      Provider<com.google.android.exoplayer2.upstream.cache.SimpleCache> cacheProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
  }

  public static PagesRepositoryFactory create(AppModule2 appModule,
      Provider<NorverexApplication> applicationProvider,
      Provider<com.google.android.exoplayer2.upstream.cache.SimpleCache> cacheProvider) {
    return new PagesRepositoryFactory(appModule, applicationProvider, cacheProvider);
  }

  public static com.norverex.android.gui.pages.SimpleCacheDataSourceFactory providePages(
      AppModule2 instance, NorverexApplication application,
      com.google.android.exoplayer2.upstream.cache.SimpleCache cache) {
    // A null from the module makes Dagger's check throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSimplePagesController(application, cache));
  }

  @Override
  public com.norverex.android.gui.pages.SimpleCacheDataSourceFactory get() {
    // Arguments are evaluated left to right, so a failure in the cache provider comes after the
    // application was already fetched.
    return providePages(appModule, applicationProvider.get(), cacheProvider.get());
  }
}
