/*
 * Each get() takes the NorverexApplication from its provider and calls the ApplicationModule's
 * provideInfoSheetsDatabase with it, so whether the same database object comes back each time is
 * decided by that module method alone.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.infosheets.InfoSheetsDatabase;

/**
 * Supplies the InfoSheetsDatabase from the NorverexApplication. This class caches nothing, so each
 * get() asks the module again.
 */
public final class InfoSheetsDatabaseFactory implements dagger.internal.Factory<InfoSheetsDatabase> {
  /**
   * Unlike the AppModule2 factories in this package, this one draws on ApplicationModule.
   */
  private final com.norverex.android.di.ApplicationModule module;

  private final javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider;

  public InfoSheetsDatabaseFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static InfoSheetsDatabaseFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    return new InfoSheetsDatabaseFactory(module, applicationProvider);
  }

  public static InfoSheetsDatabase provideInfoSheetsDatabase(
      com.norverex.android.di.ApplicationModule instance, NorverexApplication application) {
    // Null check: a null database from the module throws here, so injected fields never hold null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideInfoSheetsDatabase(application));
  }

  @Override
  public InfoSheetsDatabase get() {
    // The application is fetched on every call.
    return provideInfoSheetsDatabase(module, applicationProvider.get());
  }
}
