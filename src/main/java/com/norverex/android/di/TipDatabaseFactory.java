/*
 * get() asks the application provider for a NorverexApplication and hands it, with the stored
 * module, to the static provideTipDatabase, which calls ApplicationModule.provideTipDatabase. The
 * static method also lets a caller supply the application directly.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.tip.storage.TipDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies TipDatabase through ApplicationModule. It holds only the module and the application
 * provider, never a built database.
 */
public final class TipDatabaseFactory implements Factory<TipDatabase> {
  private final ApplicationModule storageModule;

  private final Provider<NorverexApplication> applicationProvider;

  public TipDatabaseFactory(ApplicationModule storageModule,
      Provider<NorverexApplication> applicationProvider) {
    this.storageModule = storageModule;
    this.applicationProvider = applicationProvider;
  }

  public static TipDatabaseFactory create(ApplicationModule storageModule,
      Provider<NorverexApplication> applicationProvider) {
    return new TipDatabaseFactory(storageModule, applicationProvider);
  }

  public static TipDatabase provideTipDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // Dagger's check throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideTipDatabase(application));
  }

  @Override
  public TipDatabase get() {
    // The application is fetched again on each call; any reuse of one database depends on the
    // module.
    return provideTipDatabase(storageModule, applicationProvider.get());
  }
}
