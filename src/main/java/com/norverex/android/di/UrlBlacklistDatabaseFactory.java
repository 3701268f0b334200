/*
 * Each get() pulls the NorverexApplication and passes it to provideUrlBlacklistDatabase on the
 * ApplicationModule; the database it returns is the type MetadataStorageFactory takes as its
 * second input.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistDatabase;

/**
 * Supplies the UrlBlacklistDatabase from the NorverexApplication. This class caches nothing, so
 * every get() calls the module method again.
 */
public final class UrlBlacklistDatabaseFactory implements dagger.internal.Factory<UrlBlacklistDatabase> {
  private final com.norverex.android.di.ApplicationModule module;

  private final javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider;

  public UrlBlacklistDatabaseFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Equivalent to the constructor; like it, create() only stores the module and provider and
   * fetches nothing yet.
   */
  public static UrlBlacklistDatabaseFactory create(
      com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    return new UrlBlacklistDatabaseFactory(module, applicationProvider);
  }

  public static UrlBlacklistDatabase provideUrlBlacklistDatabase(
      com.norverex.android.di.ApplicationModule instance, NorverexApplication application) {
    // A null database from the module throws here instead of being injected.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUrlBlacklistDatabase(application));
  }

  @Override
  public UrlBlacklistDatabase get() {
    // Fresh lookup on every call.
    return provideUrlBlacklistDatabase(module, applicationProvider.get());
  }
}
