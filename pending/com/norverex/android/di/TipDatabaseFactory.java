package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.tip.storage.TipDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies TipDatabase through StorageModule. It holds only the module and the application
 * provider, never a built database.
 */
public final class TipDatabaseFactory implements Factory<TipDatabase> {
  private final StorageModule storageModule;

  private final q8.a_2<NorverexApplication> applicationProvider;

  public TipDatabaseFactory(StorageModule storageModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    this.storageModule = storageModule;
    this.applicationProvider = applicationProvider;
  }

  public static TipDatabaseFactory create(StorageModule storageModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    return new TipDatabaseFactory(storageModule, applicationProvider);
  }

  /**
   * Static path for callers that already have the application, skipping the provider.
   */
  public static TipDatabase provideTipDatabase(StorageModule instance,
      NorverexApplication application) {
    return Preconditions.f(instance.provideTipDatabase(application));
  }

  @Override
  public TipDatabase get() {
    return provideTipDatabase(storageModule, applicationProvider.get());
  }
}
