package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies UserPreferencesDatabase through StorageModule, passing in the application. This class
 * holds no database of its own.
 */
public final class UserPreferencesDatabaseFactory implements Factory<UserPreferencesDatabase> {
  private final StorageModule storageModule;

  private final q8.a_2<NorverexApplication> applicationProvider;

  public UserPreferencesDatabaseFactory(StorageModule storageModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    this.storageModule = storageModule;
    this.applicationProvider = applicationProvider;
  }

  public static UserPreferencesDatabaseFactory create(StorageModule storageModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    return new UserPreferencesDatabaseFactory(storageModule, applicationProvider);
  }

  /**
   * Lets a caller that already holds the application bypass the provider. The result still comes
   * only from the module.
   */
  public static UserPreferencesDatabase provideUserPreferencesDatabase(StorageModule instance,
      NorverexApplication application) {
    return Preconditions.f(instance.provideUserPreferencesDatabase(application));
  }

  @Override
  public UserPreferencesDatabase get() {
    return provideUserPreferencesDatabase(storageModule, applicationProvider.get());
  }
}
