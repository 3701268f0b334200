package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.achievements.ContactableAchievementDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ContactableAchievementDatabase through StorageModule. This class keeps no instance, so
 * whether one database is reused depends on the module, not on this factory.
 */
public final class ContactableAchievementDatabaseFactory implements Factory<ContactableAchievementDatabase> {
  private final StorageModule storageModule;

  private final q8.a_2<NorverexApplication> applicationProvider;

  public ContactableAchievementDatabaseFactory(StorageModule storageModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    this.storageModule = storageModule;
    this.applicationProvider = applicationProvider;
  }

  public static ContactableAchievementDatabaseFactory create(StorageModule storageModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    return new ContactableAchievementDatabaseFactory(storageModule, applicationProvider);
  }

  public static ContactableAchievementDatabase provideContactableAchievementDatabase(
      StorageModule instance, NorverexApplication application) {
    return Preconditions.f(instance.provideContactableAchievementDatabase(application));
  }

  @Override
  public ContactableAchievementDatabase get() {
    // The application is fetched from its provider on every call.
    return provideContactableAchievementDatabase(storageModule, applicationProvider.get());
  }
}
